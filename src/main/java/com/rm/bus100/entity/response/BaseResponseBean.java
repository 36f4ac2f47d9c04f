/*
 * Common base for the response beans. It holds the request URL, the server's success flag, an
 * error message and a raw response string. It also holds two local markers: the class the bean was
 * converted from and the page that was requested. Subclasses add their own payload fields and
 * inherit the status checks below.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BaseBean;
import com.rm.bus100.utils.StringUtils;

public class BaseResponseBean extends BaseBean{

	public String requestUrl;
	public int is_success;
	/**
	 * 本地标识,从哪个bean转换过来的
	 */
	public Class<?> currentClass;
	/**
	 * 本地标识,请求当前的页数
	 */
	public int currentPage = -1;

	/**
	 * 错误信息
	 */
	public String error;
	
	public String response;
	
	public BaseResponseBean() {
		super();
	}

	/**
	 * 检查网络是否不可用（没有网络、请求未完成时 response 为 "1"）
	 * @return
	 */
	public boolean isNetUnavailable(){
		
		// Returns true only when response is exactly "1". Because "1".equals rejects null, any
		// other value, null included, returns false.
		if(!StringUtils.isEmpty(response)&&"1".equals(response)){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否成功
	 * @return
	 */
	public boolean isSucess(){
		// Only the value 1 counts as success; 0 or any other number means failure.
		if(is_success==1){
			return true;
		}
		return false;
	}
	
	/**
	 * currentPage is left out of this string.
	 */
	@Override
	public String toString() {
		return "BaseResponseBean [requestUrl=" + requestUrl + ", is_success="
				+ is_success + ", currentClass=" + currentClass + ", error="
				+ error + ", response=" + response + "]";
	}
	
	
	
}
