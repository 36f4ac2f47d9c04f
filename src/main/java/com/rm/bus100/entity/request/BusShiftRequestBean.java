/*
 * Queries bus shifts for a date and city, with optional filters for stations, times, companies,
 * expressway and seats left.
 */
package com.rm.bus100.entity.request;

public class BusShiftRequestBean extends BaseRequestBean {

    public String brandId;

    public String sendDate;

    public String isExpressway;

    public String showRemainOnly;

    public String stationIds;

    public String sendTimes;

    public String companyNames;

    public String cityId;

    public String portName;
    public String cityName;

    public String pageNo;

    /**
     * Defaults to fifteen results per page unless the caller sets another value.
     */
    public String pageSize = "15";
}
