/*
 * Describes one destination port and derives its one-letter index key.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import java.util.Locale;

public class EndPort  extends BaseBean {

    public static final int ITEM = 0;

    public static final int SECTION = 1;


    /**
     * -1 matches neither ITEM nor SECTION until a caller sets it.
     */
    public int     type          = -1;

    public String id;
    public String portName;
    public String price;
    public String pinyin;
    public String startStationName;
    public String pinyinPrefix;
    public String sendTimes;

    /**
     * "sh" gives "S". A prefix that StringUtils.isEmpty reports as empty gives "#".
     */
    public String getIndexString(){
        if(!StringUtils.isEmpty(pinyinPrefix)){
            return pinyinPrefix.toUpperCase(Locale.getDefault()).substring(0,1);
        }else{
            return "#";
        }
    }
}
