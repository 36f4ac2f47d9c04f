/*
 * Holds five filter settings as strings. Each starts as an empty string, not null, so every getter
 * returns "" until its setter changes it.
 */
package com.rm.bus100.entity;

/**
 * Description: 筛选条件实体类
 */
public class FilterInfo extends BaseBean {
    /**
     * 是否显示有票车次
     */
    private String showRemainOnly = ""; 
    /**
     * 高速
     */
    private String isExpressway = ""; 
    /**
     * 发车时间段（传空代表不做筛选）
     */
    private String sendTime = ""; 
    /**
     * 发车区县id（逗号分隔）
     */
    private String stationIds = ""; 
    /**
     * Starts empty like the other fields; nothing in this class gives meaning to an empty value.
     */
    private String companyName = "";
    public String getShowRemainOnly() {
        return showRemainOnly;
    }
    public void setShowRemainOnly(String showRemainOnly) {
        this.showRemainOnly = showRemainOnly;
    }
    public String getIsExpressway() {
        return isExpressway;
    }
    public void setIsExpressway(String isExpressway) {
        this.isExpressway = isExpressway;
    }
    public String getSendTime() {
        return sendTime;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    public String getStationIds() {
        return stationIds;
    }
    public void setStationIds(String stationIds) {
        // Stores the text as given. Joining several ids with commas is left to the caller, and
        // null replaces the empty default.
        this.stationIds = stationIds;
    }
    public String getCompanyName () {
        return companyName;
    }
    public void setCompanyName (String companyName) {
        this.companyName = companyName;
    }
    
}
