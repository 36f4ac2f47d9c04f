/*
 * Asks for a discount to be given to a phone, with a flag.
 */
package com.rm.bus100.entity.request;

public class GiveDiscountRequestBean extends BaseRequestBean {

    public String phone;

    public String flag; // 赠送标示
}
