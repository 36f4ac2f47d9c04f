/*
 * Holds one coach brand's details as nine private strings, each with a getter and a setter. The
 * JSON constructor fills all nine fields, while the no-argument constructor leaves them null for
 * the setters to fill.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * 客车品牌信息
 */
public class BrandInfo extends BaseBean {
	private String brandId; // 品牌ID
	private String brandName; // 品牌名称
	/**
	 * Stored as text, not a number, so no range check applies to it.
	 */
	private String starLevel; // 推荐等级
	private String isFocus; // 是否关注了该品牌
	private String description; // 品牌描述
	private String about; // 关于品牌
	private String address; // 客车品牌公司地址
	private String phone; // 客车品牌公司服务电话
	private String brandIcon; // 品牌logo

	public BrandInfo() {
	}

	/**
	 * Reads each key with optString, so a missing key gives "" rather than null; a null object
	 * throws NullPointerException.
	 */
	public BrandInfo(JSONObject jo) {
		brandId = jo.optString("brandId");
		brandName = jo.optString("brandName");
		starLevel = jo.optString("starLevel");
		isFocus = jo.optString("isFocus");
		description = jo.optString("description");
		about = jo.optString("about");
		address = jo.optString("address");
		phone = jo.optString("phone");
		brandIcon = jo.optString("brandIcon");
	}

	public String getAbout() {
		return about;
	}

	public String getAddress() {
		return address;
	}

	public String getBrandIcon() {
		return brandIcon;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returned exactly as read from JSON; callers decide how to interpret the string.
	 */
	public String getIsFocus() {
		return isFocus;
	}

	public String getPhone() {
		return phone;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBrandIcon(String brandIcon) {
		this.brandIcon = brandIcon;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}
}
