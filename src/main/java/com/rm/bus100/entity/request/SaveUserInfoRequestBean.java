/*
 * Saves a member's certificate number, certificate type and name, using the member id read from
 * preferences.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class SaveUserInfoRequestBean extends BaseRequestBean {

    public String certNo;

    public String certType;

    public String mId = AppPreferences.getInstance().getMemberId();

    public String proName;

}
