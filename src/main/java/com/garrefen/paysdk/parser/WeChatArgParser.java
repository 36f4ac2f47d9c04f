/*
 * Maps the whole response body with fastjson onto a GetWeChatArg, the body coming from the base
 * request.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.GetWeChatArg;

public class WeChatArgParser extends BaseResponseParser {

	@Override
	public Object parse(String res) {
		GetWeChatArg qrInfo = JSON.parseObject(res, GetWeChatArg.class);
		return qrInfo;
	}

}
