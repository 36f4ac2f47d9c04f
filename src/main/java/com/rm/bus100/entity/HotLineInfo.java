/*
 * Holds one route: start and end ids and names plus a lowest price, all strings. The JSON
 * constructor fills every field through its setter, while the no-argument constructor leaves them
 * all null.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Description: 热门路线实体类
 */
public class HotLineInfo extends BaseBean {

    private String startId; // 出发id
    private String startName; // 出发地
    private String endId; // 目的地id
    private String endName; // 目的地
    private String minPrice; // 最低价格

    public HotLineInfo(){

    }

    /**
     * minPrice is kept as text and never parsed, so callers that compare or sum it must convert it
     * themselves. A null object throws NullPointerException on the first call.
     */
    public HotLineInfo(JSONObject object){
        setEndId(object.optString("endId"));
        setEndName(object.optString("endName"));
        setMinPrice(object.optString("minPrice"));
        setStartId(object.optString("startId"));
        setStartName(object.optString("startName"));
    }

    public String getEndId() {
        return endId;
    }

    public String getEndName() {
        return endName;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getStartId() {
        return startId;
    }

    public String getStartName() {
        return startName;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }
    
}
