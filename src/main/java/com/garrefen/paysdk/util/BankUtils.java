/*
 * Maps single-digit agency code strings to Chinese display names and to drawable ids for bank
 * icons.
 */
package com.garrefen.paysdk.util;

import android.text.TextUtils;

import com.garrefen.paysdk.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class BankUtils {
	/**
	 * 获取银行卡名
	 */
	public static Map<String, String> getBankNames(){
		// A new map is built on every call, so a caller can modify the result without affecting
		// later lookups.
		Map<String, String> banks=new HashMap<String, String>();
		banks.put("1", "工商银行");
		banks.put("2", "银联");
		banks.put("3", "建设银行");
		banks.put("4", "微信");
		banks.put("5", "支付宝");
		return banks;
	}
	/**
	 * 银行卡图标
	 */
	public static int getBankIconRes(String angency) {
		// TextUtils.equals tolerates null, so a null code falls through to the default icon, as do
		// "4", "5" and any other unknown code.
		if(TextUtils.equals("1", angency)){
			return  ResourceIds.ButtonDrawables.bank_gonghang;
		}else if(TextUtils.equals("2", angency)){
			return  ResourceIds.ButtonDrawables.bank_yinlian;
		}else if(TextUtils.equals("3", angency)){
			return  ResourceIds.ButtonDrawables.bank_jianhang;
		}else{
			return  ResourceIds.ButtonDrawables.defaultbankcard_icon;
		}
	}
	/**
	 * 获取银行名字
	 */
	public static String getBankName(String code){
		// Unknown or null codes return null, because HashMap.get finds no entry for them.
		return getBankNames().get(code);
	}
}
