/*
 * Holds an integer flag and an origin string from a verification-code response.
 */
package com.rm.bus100.entity.response;

public class VerifyCodeResponseBean extends BaseResponseBean {

	public int flag;
	public String origin;

}
