/*
 * Maps the whole response body with fastjson onto a PayHome, the body coming from the base
 * request.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.PayHome;

public class PayHomeParser extends BaseResponseParser {
    
    @Override
    public Object parse(String res) {
        PayHome qrInfo = JSON.parseObject(res, PayHome.class);
        return qrInfo;
    }
}
