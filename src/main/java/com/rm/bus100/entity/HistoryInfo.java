/*
 * Pairs a starting city with an end port. The start fields sit behind accessors, while the
 * end-port fields are public.
 */
package com.rm.bus100.entity;

public class HistoryInfo extends BaseBean {

    private String startCityId;
    private String startCityName;
    /**
     * 出发站点目的地
     */
    public String endPortId;
    public String endPortName;

    public String getStartCityId() {
        return startCityId;
    }

    public void setStartCityId(String startCityId) {
        this.startCityId = startCityId;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    /**
     * Builds an entry carrying only the start city name; the city id and both end-port fields stay
     * null.
     */
    public static HistoryInfo Test(String cityName){
        HistoryInfo ret = new HistoryInfo();
        ret.startCityName = cityName;
        return ret;
    }
}
