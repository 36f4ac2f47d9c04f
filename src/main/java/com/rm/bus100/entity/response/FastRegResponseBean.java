/*
 * Response bean returning a user's profile fields as strings. Its fields and its activation check
 * match LoginResponseBean exactly.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.utils.StringUtils;

public class FastRegResponseBean extends BaseResponseBean {

    public String mId;
    public String status;
    public String proName;
    public String mobile;
    public String certNo;
    public String logoPic;
    public String displayName;
    public String isNotify;
    public String cerType;
    public String userName;
    public String levName;
    public String lastLoginTime;

	
	/**
	 * 是否激活
	 * @return
	 */
	public boolean isActivate(){
		// Status "0", "2" or "3" counts as activated. A status of "1", any other value, or null
		// returns false.
		if(!StringUtils.isEmpty(status)&&("0".equals(status)||"2".equals(status)||"3".equals(status))){
			return true;
		}
		return false;
	}

	
}
