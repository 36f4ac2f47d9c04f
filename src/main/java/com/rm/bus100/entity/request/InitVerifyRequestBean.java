/*
 * The startup request; it carries the last notice read time taken from preferences at
 * construction.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class InitVerifyRequestBean extends BaseRequestBean {

    public String lastReadTime = AppPreferences.getInstance().getNoticeLastTime();
}
