/*
 * Holds one activity entry's index, text and icon address as public fields.
 */
package com.rm.bus100.entity;

/**
 * 包名 com.rm.bus100.entity
 */
public class HuoDongItem extends BaseBean{

    /**
     * 活动id
     */
    public int index;

    public String text;

    /**
     * 图标
     */
    public String iconUrl;
}
