/*
 * Maps the whole response body with fastjson onto a CardBindInfo, the body coming from the base
 * request.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.CardBindInfo;

public class CardBindInfoParser extends BaseResponseParser {

	@Override
	public Object parse(String res) {
		CardBindInfo qrInfo = JSON.parseObject(res, CardBindInfo.class);
		return qrInfo;
	}

}
