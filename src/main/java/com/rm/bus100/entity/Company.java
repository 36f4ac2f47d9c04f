/*
 * Builds a short display name: names of 8 or more characters become their first 8 plus "...",
 * shorter names pass through, and each call overwrites companyNameStr.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

public class Company extends BaseBean {

	public String companyName;
	public String companyNameStr;
	
	public String getConpanyNameStr() {
		if (!StringUtils.isEmpty(companyName)&&companyName.length()>=8) {
			companyNameStr = companyName.substring(0, 8)+"...";
		}else{
			companyNameStr =companyName;
		}
		return companyNameStr;
	}
}
