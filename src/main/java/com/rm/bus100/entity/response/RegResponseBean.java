/*
 * Holds a registration reply: account status plus certificate, contact and profile fields as
 * strings.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.utils.StringUtils;

public class RegResponseBean extends BaseResponseBean {

    public String status;
    public String cerType;
    public String certNo;
    public String userName;
    public String mId;
    public String mobile;
    public String isNotify;
    public String displayName;
    public String lastLoginTime;
    public String proName;
    public String levName;
    public String logoPic;

    /**
     * True only for status codes 0, 2 and 3. A value that StringUtils.isEmpty reports as empty,
     * code 1, or any other code gives false.
     */
    public boolean isActivate() {
        if (!StringUtils.isEmpty(status) &&
                ("0".equals(status)
                        || "2".equals(status) || "3".equals(status))) {
            return true;
        }
        return false;
    }

}
