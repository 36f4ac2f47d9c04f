/*
 * Holds an announcement's title and content as public strings.
 */
package com.rm.bus100.entity;

/**
 * Description: 公告信息
 */
public class Notice extends BaseBean {
    public String content;
    public String title;
}
