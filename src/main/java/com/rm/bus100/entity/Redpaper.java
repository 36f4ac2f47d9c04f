package com.rm.bus100.entity;

/**
 * 包名 com.rm.bus100.entity
 */
public class Redpaper extends BaseBean{

    /**
     * 活动金额
     */
    public String amount;
    /**
     * 红包名称
     */
    public String name;
    /**
     * 红包活动名称
     */
    public String text;
    /**
     * 红包最小使用日期
     */
    public String mindate;
    /**
     * 红包最大使用日期
     */
    public String maxdate;

    /**
     * 红包最小使用日期（new）
     */
    public String mindate1;
    /**
     * 红包最大使用日期（new）
     */
    public String maxdate1;

    /**
     * 分享红包次数
     */
    public int cansharecount;

    /**
     * 适用范围内的配置
     */
    public String showurl;
    /**
     * 活动规则说明
     */
    public String activityrules;

    /**
     * 点击红包的跳转链接
     */
    public String url;

    /**
     * 是否是活动
     */
    public String isactivity;
    /**
     * 活动图片
     */
    public String showpic;
    /**
     * 分享链接
     */
    public String shareurl;

    /**
     * 红包id
     */
    public int rid;

    /**
     * 最后剩余天数
     */
    public int lastusedays;

    /**
     * 活动图标是否含有次数
     */
    public int moneyn;

    /**
     * 活动id
     */
    public int aid;

}
