/*
 * Response bean returning one flag string, with no helper method to interpret it.
 */
package com.rm.bus100.entity.response;

public class IsSetPwdResponseBean extends BaseResponseBean {

	public String flag;

}
