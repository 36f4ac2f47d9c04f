/*
 * Asks for the end cities that can be reached from the given city id.
 */
package com.rm.bus100.entity.request;

public class EndCityRequestBean extends BaseRequestBean {

    public String cityId;
}
