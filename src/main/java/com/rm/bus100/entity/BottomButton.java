/*
 * Reads a string of digit flags and reports, for each of buttons 1 to 5, whether that button is
 * shown.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.JsonUtils;

import org.json.JSONObject;

/**
 * banner上的底部button
 */
public class BottomButton extends BaseBean{
	public String showBottomBtn;
	public String[] btns;
	
	public static BottomButton formJo(JSONObject jo){
		BottomButton bb = null;
		if(jo!=null){
			bb = new BottomButton();
			bb = JsonUtils.fromJson(jo.toString(), BottomButton.class);
			// Prefixing "_" and splitting at every position except the start gives one string per
			// character; for example, "10110" becomes [_,1,0,1,1,0]. Slot 0 is then blanked so
			// btns[n] is button n. A null showBottomBtn throws at trim, and fewer than five
			// characters makes the higher isShowBtn calls throw ArrayIndexOutOfBoundsException.
			bb.btns  = ("_" + bb.showBottomBtn.trim()).split("(?!^)");
			bb.btns[0] = "";
		}
		return bb;
	}
	public boolean isShowBtn1(){
		return !"0".equals(btns[1]);
	}
	public boolean isShowBtn2(){
		return !"0".equals(btns[2]);
	}
	public boolean isShowBtn3(){
		return !"0".equals(btns[3]);
	}
	public boolean isShowBtn4(){
		return !"0".equals(btns[4]);
	}
	public boolean isShowBtn5(){
		return !"0".equals(btns[5]);
	}
}
