/*
 * Holds three string settings that come back together in one response.
 */
package com.rm.bus100.entity.response;

public class ShareResponseBean extends BaseResponseBean {
	public String load9MenuShow;
	public String loadDefaultPresellLine;
	public String loadShareProperties;
}
