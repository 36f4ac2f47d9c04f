/*
 * Response bean with flag and origin strings. isRegisted returns true only when flag is exactly
 * "1"; any other value, null included, returns false.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.utils.StringUtils;

public class CheckMobileResponseBean extends BaseResponseBean {


    public String flag;
    public String origin;

    public boolean isRegisted(){

        if(!StringUtils.isEmpty(flag)&&"1".equals(flag)){
            return true;
        }
        return false;
    }

}
