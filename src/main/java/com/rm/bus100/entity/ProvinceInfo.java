/*
 * Holds one province's id and name, read from JSON, plus a list of its cities that a caller
 * supplies later.
 */
package com.rm.bus100.entity;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 省份对象
 */
public class ProvinceInfo extends BaseBean {

    private String provinceId;

    private String provinceName;

    private List<CityInfo> cityList;

    public ProvinceInfo(){}

    /**
     * Reads only the id and name. cityList stays null until setCityList, so code that iterates it
     * must check for null.
     */
    public ProvinceInfo(JSONObject jasonObj){
        setProvinceId(jasonObj.optString("provinceId"));
        setProvinceName(jasonObj.optString("provinceName"));
    }

    public List<CityInfo> getCityList() {
        return cityList;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getCityList.
     */
    public void setCityList(List<CityInfo> cityList) {
        this.cityList = cityList;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
    
    
}
