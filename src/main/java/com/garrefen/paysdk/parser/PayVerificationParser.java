/*
 * Maps the whole response body with fastjson onto a PayVerifacation; the base request supplies the
 * body.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.PayVerifacation;

public class PayVerificationParser extends BaseResponseParser {
	@Override
	public Object parse(String res) {
		PayVerifacation qrInfo = JSON.parseObject(res, PayVerifacation.class);
		return qrInfo;
	}
}
