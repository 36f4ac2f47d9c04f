/*
 * Maps the whole response body with fastjson onto a MyBankCardInfo, the body coming from the base
 * request.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.MyBankCardInfo;

public class MyBankCardParser extends BaseResponseParser {

	@Override
	public Object parse(String res) {
	    MyBankCardInfo info = JSON.parseObject(res, MyBankCardInfo.class);
		return info;
	}
}
