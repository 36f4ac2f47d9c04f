/*
 * Pages through brands, and can filter by follow status for the member read from preferences at
 * construction.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

/**
 * 品牌
 */
public class BrandRequestBean extends BaseRequestBean{

    public String pageSize;
    public String pageNo;
    public String isFocus;//是否关注了
    public String mId = AppPreferences.getInstance().getMemberId();
}
