/*
 * Response bean for an order change: success and failure counts kept as strings, plus one
 * OrderChangInfoBean per result. The getters and setters simply read and write the same public
 * fields, so either way of access sees the same values.
 */
package com.rm.bus100.entity.response;

import java.util.List;

public class OrderChangBean  extends BaseResponseBean{

	public String successCount;

	public String failCount;

	/**
	 * Each element holds the flag, name, idCard and the origin and new seat numbers of one result
	 * row.
	 */
	public List<OrderChangInfoBean> resultList;

	public String getFailCount() {
		return failCount;
	}

	public List<OrderChangInfoBean> getResultList() {
		return resultList;
	}

	public String getSuccessCount() {
		return successCount;
	}

	public void setFailCount(String failCount) {
		this.failCount = failCount;
	}

	public void setResultList(List<OrderChangInfoBean> resultList) {
		this.resultList = resultList;
	}

	public void setSuccessCount(String successCount) {
		this.successCount = successCount;
	}
}
