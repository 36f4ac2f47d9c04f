/*
 * Submits a ticket order with insurance. It gives the boarding point, passengers as a single
 * string, the pickup password, the insurance plan and company, and the contact details. The
 * passenger list is carried as text, not as a structured list.
 */
package com.rm.bus100.entity.request;

public class SubmitOrderAndInsuranceRequestBean extends BaseRequestBean {

    public String startId; //上车地点

    public String passengerList; // 乘客信息

    public String ticketPassword; // 取票密码

    public String customerId; // 乘客ID

    public String smsFlag;

    public String mobile;

    public String planId; // 保险ID

    public String insureCompany; // 保险公司

    public String terminalType;

    public String ticketNo;
    
    public String name;// 联系人姓名
}
