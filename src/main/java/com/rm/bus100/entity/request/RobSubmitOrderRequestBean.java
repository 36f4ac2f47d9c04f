/*
 * Submits a grab-ticket order. It gives the start stations, the destination, the date, the
 * departure time window, passengers, contact mobile, pay type, price, city and member. Station ids
 * and names travel as single strings.
 */
package com.rm.bus100.entity.request;

public class RobSubmitOrderRequestBean extends BaseRequestBean {

    public String startStationIds;

    public String startStationNames;

    public String endPortName;

    public String sendDate;

    public String startSendTime;

    public String endSendTime;

    public String passenger;

    public String mobile;

    public String payTypeName;

    public String price;

    public String startCityName;

    public String cityId;

    public String mId; // 会员ID

}
