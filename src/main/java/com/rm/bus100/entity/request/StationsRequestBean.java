/*
 * Asks for stations of a city toward an end port. The constructor takes both values, so the bean
 * cannot be built without them.
 */
package com.rm.bus100.entity.request;

public class StationsRequestBean extends BaseRequestBean {

    public String cityId;

    public String endPortName;

    public StationsRequestBean(String cityId, String endPortName) {
        super();
        this.cityId = cityId;
        this.endPortName = endPortName;
    }
}
