/*
 * Asks for start cities, with an optional brand filter, for the province read from preferences at
 * construction.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class StartCityRequestBean extends BaseRequestBean {

    public String brandId;

    public String provinceId = AppPreferences.getInstance().getProvinceId();
}
