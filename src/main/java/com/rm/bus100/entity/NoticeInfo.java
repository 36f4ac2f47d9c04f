package com.rm.bus100.entity;

/**
 * 品牌详情的公告（只由 Gson 填充）
 */
public class NoticeInfo extends BaseBean {
}
