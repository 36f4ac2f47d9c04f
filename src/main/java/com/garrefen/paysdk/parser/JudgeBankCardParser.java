/*
 * Maps the whole response body with fastjson onto a JudgeBankCardInfo; the base request supplies
 * the body.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;

public class JudgeBankCardParser extends BaseResponseParser {

	@Override
	public Object parse(String res) {
		JudgeBankCardInfo qrInfo = JSON.parseObject(res, JudgeBankCardInfo.class);

		return qrInfo;
	}
}
