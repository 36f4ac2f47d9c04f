/*
 * Reads the text of the "bindings" field and maps it with fastjson to a list of CardBindInfo. On a
 * JSONException it returns whatever list the field already holds, null at first.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.CardBindInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBindListParser  extends BaseResponseParser{
	private List<CardBindInfo> bindings;
	@Override
	public Object parse(String res) {
		try {
			JSONObject json = new JSONObject(res);
			String b = json.getString("bindings");
			bindings = JSON.parseArray(b, CardBindInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bindings;
	}
}
