/*
 * Returns only the "code" field of the response body as a string, read through fastjson.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PayCodeParser extends BaseResponseParser {
    
    @Override
    public Object parse(String res) {
        JSONObject json = JSON.parseObject(res);
        return json.getString("code");
    }
}
