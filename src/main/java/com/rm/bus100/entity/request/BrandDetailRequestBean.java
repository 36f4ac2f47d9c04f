/*
 * Asks for one brand's details, with the member id taken from preferences at construction.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

/**
 * 品牌
 */
public class BrandDetailRequestBean extends BaseRequestBean {

    public String brandId;
    public String mId = AppPreferences.getInstance().getMemberId();
}
