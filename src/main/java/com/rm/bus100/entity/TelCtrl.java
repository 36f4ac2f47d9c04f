/*
 * Holds a support telephone number; fromJo builds one by passing the JSONObject's text through
 * JsonUtils, and returns null for null input.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.JsonUtils;

import org.json.JSONObject;

public class TelCtrl extends BaseBean {
	public String supportTel;

	public static TelCtrl fromJo(JSONObject jo) {
		if (jo != null) {
			return JsonUtils.fromJson(jo.toString(), TelCtrl.class);
		}
		return null;
	}

}
