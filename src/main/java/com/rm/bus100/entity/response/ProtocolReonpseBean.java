/*
 * Carries protocol text in its single content field.
 */
package com.rm.bus100.entity.response;

public class ProtocolReonpseBean extends BaseResponseBean {

	public String content;

}
