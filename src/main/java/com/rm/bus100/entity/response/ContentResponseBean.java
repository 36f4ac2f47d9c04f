/*
 * Response bean whose whole payload is one plain content string.
 */
package com.rm.bus100.entity.response;

public class ContentResponseBean extends BaseResponseBean {

	public String content;

}
