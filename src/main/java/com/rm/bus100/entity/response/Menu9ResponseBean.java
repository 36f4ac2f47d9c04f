/*
 * Response bean whose whole payload is one load9MenuProperties string.
 */
package com.rm.bus100.entity.response;

public class Menu9ResponseBean extends BaseResponseBean {

    public String load9MenuProperties;
}
