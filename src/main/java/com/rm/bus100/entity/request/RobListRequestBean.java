/*
 * Lists the grab-ticket orders of the member whose id is read from preferences at construction.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class RobListRequestBean extends BaseRequestBean {

    public String mId = AppPreferences.getInstance().getMemberId();
}
