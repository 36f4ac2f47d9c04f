package com.rm.bus100.entity;

/**
 * 包名 com.rm.bus100.entity
 */
public class HotCity extends BaseBean{
    /**
     * 县id
     */
    public String countyId;
    /**
     * 县名称
     */
    public String countyName;
    /**
     * 县汉语拼音首字母
     */
    public String pinyinPrefix;
    /**
     * 县汉语拼音
     */
    public String pinyin;
}
