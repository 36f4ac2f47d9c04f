/*
 * Response bean for a batch change: success and failure counts kept as strings, plus one
 * ChangeResultInfo per item.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.ChangeResultInfo;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class ChangeShiftListResponseBean extends BaseResponseBean{

    public String successCount;
    public String failCount;
    public List<ChangeResultInfo> resultList;
    
    public boolean isAllChangeSecess(){
	    // Compares text, not numbers. Only the exact string "0" counts as all succeeded; null,
	    // empty or "00" return false.
	    if(!StringUtils.isEmpty(failCount)&&"0".equals(failCount)){
			return true;
		}
		return false;
	}
    
}
