/*
 * Looks up city information by its name.
 */
package com.rm.bus100.entity.request;

public class CityInfoRequestBean extends BaseRequestBean {

    public String cityName;
}
