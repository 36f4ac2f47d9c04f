/*
 * Represents one coupon or red-packet record. parseArr maps a JSON array element by element
 * through parseJO, which copies the fields and cuts money down to a whole number. The predicates
 * classify a record by exact matches on did, fid, produceType and type, while isOverDue hands
 * endtime to AppStateUtils. All fields are public and mutable.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discount extends BaseBean {
    public String   did;
    public String   aid;
    public String   title;
    public String   text;
    public String   produceType; // HB 红包
    public String   code;
    public String   starttime;
    public String   endtime;
    public String   endtimes;
    public String   money; // 面值
    public String   limitedprice; // 满减
    public int      type; // 1 可使用
    public String   fid; // -1 活动
    public String   phone;
    
    /** 判断是否是直折优惠券 */
    public boolean isActivity () {
	// True only when did is exactly "-1". A null or empty did gives false.
	return !StringUtils.isEmpty(did) && "-1".equals(did);
    }
    /**
     * 活动
     */
    public boolean isDiscountAcitvity(){
	return "-1".equals(fid);
    }
    /**
     * 红包判断
     */
    public boolean isHongBao () {
	// The match is case-sensitive: only "HB" counts, so "hb" gives false.
	if (!StringUtils.isEmpty(produceType) && "HB".equals(produceType)) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * 分析优惠券是否已过期
     */
    public boolean isOverDue(){
	// Rests entirely on AppStateUtils.isOverdue reading endtime; starttime and endtimes play no
	// part.
	boolean isOverDue=AppStateUtils.isOverdue(endtime);
	return isOverDue;

    }
    /**
     * 分析优惠券是否可用
     */
    public boolean isValid(){
	// Only the value 1 counts. Because parseJO uses optInt, a missing or non-numeric type becomes
	// 0 and reads as unusable.
	if(this.type==1){
	    return true;
	}else{
	    return false;
	}
    }

    /**
     * A null array returns null and an empty one returns an empty list; order is kept. An element
     * that is not an object makes getJSONObject throw JSONException, which fails the whole call
     * instead of skipping that element.
     */
    public static List<Discount> parseArr(JSONArray arr) throws JSONException{
	List<Discount> dis = null;
	if(arr != null){
	    dis = new ArrayList<Discount>();
	     for( int i = 0; i < arr.length(); ++i){
		 dis.add(parseJO(arr.getJSONObject(i)));
	     }
	}
	return dis;
    }

    public static Discount parseJO(JSONObject json){
	Discount info = null;
	if(json != null){
	    info = new Discount();
	    info.did = json.optString("did");
	    info.aid = json.optString("aid");
	    info.title = json.optString("title");
	    info.text = json.optString("text");
	    info.phone = json.optString("phone");
	    info.code = json.optString("code");
	    info.starttime = json.optString("starttime");
	    info.endtime = json.optString("endtime");
	    info.endtimes = json.optString("endtimes");
	    info.type = json.optInt("type");
	    info.money = json.optString("money");
	    info.limitedprice = json.optString("limitedprice");
		String tmp = info.money;
		// optString yields "" when the key is missing
		if(null != tmp && !tmp.isEmpty()) {
			// Truncates the face value toward zero: "12.5" becomes "12" and "-3.7" becomes "-3".
			// Text that is not a number throws NumberFormatException out of parseJO.
			double m = Double.parseDouble(tmp);
			tmp = "" + (int) m;
			info.money = tmp;
		}
	}
	return info;
    }

}
