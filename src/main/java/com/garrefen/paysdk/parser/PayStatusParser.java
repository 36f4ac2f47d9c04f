/*
 * Maps the response body onto a PayResult, the same type PayResultParser gives.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.PayResult;

public class PayStatusParser extends BaseResponseParser {

	@Override
	public Object parse(String res) {
		PayResult qrInfo = JSON.parseObject(res, PayResult.class);
		return qrInfo;
	}
}
