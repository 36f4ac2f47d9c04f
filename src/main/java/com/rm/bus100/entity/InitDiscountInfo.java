/*
 * Carries a single on/off flag read from JSON.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

public class InitDiscountInfo extends BaseBean {

    public String on;

    /**
     * Only the exact string "1" enables it; "0", "" or null give false.
     */
    public boolean isUse(){
        return "1".equals(on);
    }

    /**
     * Null input returns null, not an object with a false flag.
     */
    public static InitDiscountInfo parse(JSONObject jo){
        InitDiscountInfo ret = null;
        if(jo != null){
            ret = new InitDiscountInfo();
            ret.on = jo.optString("on");
        }
        return ret;
    }
}
