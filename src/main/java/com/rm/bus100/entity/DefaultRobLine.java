/*
 * Holds a starting city's id and name and an end port name, read from JSON.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

public class DefaultRobLine  extends BaseBean {

    public String startCityId;
    public String startCityName;
    public String endPortName;

    /**
     * A null object returns null instead of an empty instance. Otherwise the three keys are read
     * with optString.
     */
    public static DefaultRobLine fromJo(JSONObject jo){
        DefaultRobLine ret = null;
        if(jo != null){
           ret = new  DefaultRobLine();
            ret.startCityId = jo.optString("startCityId");
            ret.startCityName = jo.optString("startCityName");
            ret.endPortName = jo.optString("endPortName");
        }
        return ret;
    }
}
