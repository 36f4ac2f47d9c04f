/*
 * Carries the activation request's fields; its imei, upgrade and stamp fields hide the inherited
 * ones and start out null.
 */
package com.rm.bus100.entity.request;

/**
 * 激活包请求序列对象
 *
 */
public class ActiveRequestBean extends BaseRequestBean {

    public String imei;

    public String upgrade;

    public String mobile;

    public String password;

    public String sessionId;

    public String stamp;

}
