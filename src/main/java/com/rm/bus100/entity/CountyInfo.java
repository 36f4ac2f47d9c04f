/*
 * Holds one county record read from JSON. The JSON constructor copies seven string fields with
 * optString, and getIndexString turns the pinyin prefix into a one-letter index key. The public
 * type field is compared with ITEM (0) and SECTION (1). Book-day limits and station count stay as
 * the text received and are never parsed here.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import java.util.Locale;

import org.json.JSONObject;

public class CountyInfo extends BaseBean{
    /**
     * Neither constructor sets this, so it keeps the default 0, which equals ITEM, until a caller
     * assigns SECTION.
     */
    public int type;

    public static final int ITEM = 0;


    public static final int SECTION = 1;

    private String countyId;
    private String countyName;
    private String pinyinPrefix;
    private String pinyin;
    private String staCount;
    private String maxBookDays;
    private String minBookDays;

    public CountyInfo(){}

    /**
     * Keys are string literals, so renaming a field or setter does not change which key is read. A
     * null argument throws NullPointerException on the first optString call.
     */
    public CountyInfo(JSONObject jasonObj){
        setCountyId(jasonObj.optString("countyId"));
        setCountyName(jasonObj.optString("countyName"));
        setPinyinPrefix(jasonObj.optString("pinyinPrefix"));
        setPinyin(jasonObj.optString("pinyin"));
        setStaCount(jasonObj.optString("staCount"));
        setMaxBookDays(jasonObj.optString("maxBookDays"));
        setMinBookDays(jasonObj.optString("minBookDays"));
    }



    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    /**
     * Takes the first character of pinyinPrefix and upper-cases it with the device's default
     * locale, so "bj" gives "B". When StringUtils.isEmpty reports the prefix as empty, "#" is
     * returned, so all such counties share one index key.
     */
    public String getIndexString(){
        if(!StringUtils.isEmpty(pinyinPrefix))
        return pinyinPrefix.substring(0,1).toUpperCase(Locale.getDefault());
        else
            return "#";
    }

    public String getMaxBookDays() {
        return maxBookDays;
    }

    public void setMaxBookDays(String maxBookDays) {
        this.maxBookDays = maxBookDays;
    }

    public String getMinBookDays() {
        return minBookDays;
    }

    public void setMinBookDays(String minBookDays) {
        this.minBookDays = minBookDays;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinPrefix() {
        return pinyinPrefix;
    }

    public void setPinyinPrefix(String pinyinPrefix) {
        this.pinyinPrefix = pinyinPrefix;
    }

    public String getStaCount() {
        return staCount;
    }

    public void setStaCount(String staCount) {
        this.staCount = staCount;
    }
}
