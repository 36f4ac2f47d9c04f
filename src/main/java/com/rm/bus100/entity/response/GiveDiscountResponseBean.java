/*
 * No payload fields; success is read from the inherited status fields.
 */
package com.rm.bus100.entity.response;

public class GiveDiscountResponseBean extends BaseResponseBean{

}
