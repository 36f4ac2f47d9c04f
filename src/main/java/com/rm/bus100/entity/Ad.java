package com.rm.bus100.entity;

/**
 * No parsing here, and duration is kept as text rather than a number.
 */
public class Ad extends BaseBean{

	public String duration;// 图片展示时间
	public String id;// 主键
	public String imgurl;// 广告图片地址
	public String title;// 广告页名称
	public String url;// 广告跳转页面
}
