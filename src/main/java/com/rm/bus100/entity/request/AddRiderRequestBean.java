/*
 * Carries the details of a rider to add, and reads the member id from stored preferences when the
 * object is built.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class AddRiderRequestBean extends BaseRequestBean {

    public String mfName;

    public String mfMobile;

    public String mfCertType;

    public String mfCertNo;

    public String mId = AppPreferences.getInstance().getMemberId();

    public String mfType;

    public String mfId;

}
