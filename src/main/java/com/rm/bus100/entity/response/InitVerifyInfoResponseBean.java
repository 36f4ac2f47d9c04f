/*
 * Response bean for start-up settings: version data, time limits, URLs and flags, almost all held
 * as strings.
 */
package com.rm.bus100.entity.response;

public class InitVerifyInfoResponseBean extends BaseResponseBean {

    public String version;
    public String versionTime;
    public String versionDesc;
    public String loadProperties;
    public String url;
    public String stopSellTime;
    public String stopRefundTime;
    public String defaultDateLimit;
    public String maxSellNum;
    /**
     * bookDays and count are ints, unlike the other numeric-looking fields, which are strings that
     * callers must convert before doing arithmetic.
     */
    public int bookDays;
    public String appShareUrl;
    public String autoCancelOrder;
    public String isForceUpdate;
    public String isSetPsw;

    public String mId;
    public int count;

}
