/*
 * Describes a city for selection lists. The id, name, pinyin forms and port name come from JSON,
 * while the sort letters, county list and selection flag are set by callers afterwards.
 */
package com.rm.bus100.entity;

import java.util.List;

import org.json.JSONObject;

public class CityInfo extends BaseBean {

	private String cityId;
	private String cityName;
	private String pinyinPrefix;
	private String pinyin;
	private String portName;
	private String sortLetters;
	private List<CountyInfo> countyList;
	/**
	 * Starts true for every new instance, whether built empty or from JSON, so a city counts as
	 * selected until setSelected(false) is called.
	 */
	private boolean isSelected = true;

	public CityInfo() {
	}

	/**
	 * Missing keys become empty strings via optString; sortLetters and countyList are not read
	 * here and stay null until their setters run.
	 */
	public CityInfo(JSONObject jsonObject) {
		this.cityId = jsonObject.optString("cityId");
		this.cityName = jsonObject.optString("cityName");
		this.pinyinPrefix = jsonObject.optString("pinyinPrefix");
		this.pinyin = jsonObject.optString("pinyin");
		this.portName = jsonObject.optString("portName");
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public List<CountyInfo> getCountyList() {
		return countyList;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPinyinPrefix() {
		return pinyinPrefix;
	}

	public String getPortName() {
		return portName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountyList(List<CountyInfo> countyList) {
		this.countyList = countyList;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPinyinPrefix(String pinyinPrefix) {
		this.pinyinPrefix = pinyinPrefix;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
