/*
 * Asks for discounts that fit a trip, given by phone, price, shift, city, station, departure date,
 * time and type.
 */
package com.rm.bus100.entity.request;

public class DiscountRequestBean extends BaseRequestBean {

    public String phone;

    public String price;

    public String shiftNum;

    public String cityId;

    public String portName;
    public String cityName;

    public String stationId;

    public String stationName;

    public String sendDate;

    public String sendTime;

    public String type;
}
