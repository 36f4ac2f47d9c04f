/*
 * Submits a ticket order for a shift and city. It gives the member, passengers, pay type, pickup
 * password, SMS flag, insurer and the contact name and mobile.
 */
package com.rm.bus100.entity.request;

public class SubmitOrderRequestBean extends BaseRequestBean {

    public String shiftId;

    public String cityId;

    public String mId;

    public String passenger;

    public String payTypeName;

    public String ticketPassword;

    public String smsFlag;

    public String mobile;

    public String insureCompany;

    public String terminalType;
    
    public String name;// 联系人姓名
}
