/*
 * Wraps one discount-display flag that JsonUtils builds from JSON.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.JsonUtils;

import org.json.JSONObject;

public class DisCountCtrl extends BaseBean {
    public String showDiscount;

    /**
     * Null in gives null out. Otherwise the object is turned back into text and mapped by
     * JsonUtils.fromJson.
     */
    public static DisCountCtrl fromJo(JSONObject jo){
        return jo != null ? JsonUtils.fromJson(jo.toString(), DisCountCtrl.class) : null;
    }

}
