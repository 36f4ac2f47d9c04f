/*
 * Lists a member's saved riders for a station, with the member id read from preferences at
 * construction.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class RiderRequestBean extends BaseRequestBean {

    public String mId = AppPreferences.getInstance().getMemberId();

    public String stationId;
}
