/*
 * Describes a menu entry with path, link and text, built from JSON one object at a time or as a
 * list. isCanClick starts true; only the boolean constructor or a direct write changes it. Parsing
 * never fills datas, which stays null until a caller assigns it.
 */
package com.rm.bus100.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包名 com.rm.bus100.entity
 */
public class Menu9 extends BaseBean {

    /**
     * 风格
     */
    public String path;
    /**
     * 连接地址
     */
    public String link;
    /**
     * 描述
     */
    public String text;

    public List<Menu9> datas;

    public boolean isCanClick = true;



    public Menu9(){}

    public Menu9(boolean isCanClick){
        this.isCanClick = isCanClick;
    }


    public static Menu9 fromJo(JSONObject jo){
        Menu9 ret = null;
        if(jo != null){
            ret = new Menu9();
            ret.path =  jo.optString("path");
            ret.link =  jo.optString("link");
            ret.text =  jo.optString("text");
        }
        return ret;
    }

    /**
     * Null gives null. An element that is not a JSON object has its JSONException printed and is
     * skipped, so the list can be shorter than the array and indexes may not line up.
     */
    public static List<Menu9> fromJo(JSONArray arr){
        List<Menu9> ret = null;
        if(arr != null ){
            ret = new ArrayList<Menu9>();
            for(int i = 0 ; i < arr.length() ; ++i){
                try {
                    ret.add(Menu9.fromJo(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
