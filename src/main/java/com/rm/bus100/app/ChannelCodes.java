/*
 * Maps an install source string, such as the one initChannel saves, to a fixed channel code, and
 * returns "" for any source not in the table.
 */
package com.rm.bus100.app;

import java.util.HashMap;

public class ChannelCodes {
	/**
	 * The static block below runs after this null initializer because it comes later in the class.
	 * That order is why the map ends up filled.
	 */
	static HashMap<String, String> channelCodes = null;

	public static String getChannelCode(String source) {

		// HashMap accepts a null key in lookups, so a null or unknown source returns "".
		if (channelCodes.containsKey(source)) {
			return channelCodes.get(source);
		}
		return "";
	}

	/**
	 * Builds a new map of 24 source-to-code entries. Codes do not run in order everywhere, for
	 * example no entry maps to C10023 or C10024.
	 */
	private static HashMap<String, String> buildChannelCodes() {
		HashMap<String, String> channelCodes = new HashMap<String, String>();

		channelCodes.put("ecx_guanwang", "C10001");
		channelCodes.put("ecx_yingyongbao", "C10002");
		channelCodes.put("ecx_xiaomi", "C10003");
		channelCodes.put("ecx_360", "C10004");
		channelCodes.put("ecx_baidu", "C10005");
		channelCodes.put("ecx_wandoujia", "C10006");
		channelCodes.put("ecx_anzhi", "C10007");
		channelCodes.put("ecx_anzhuo", "C10008");
		channelCodes.put("ecx_leshangwang", "C10009");
		channelCodes.put("ecx_jifeng", "C10010");
		channelCodes.put("ecx_meizu", "C10011");
		channelCodes.put("ecx_oppo", "C10012");
		channelCodes.put("ecx_mumayi", "C10013");
		channelCodes.put("ecx_huawei", "C10014");
		channelCodes.put("ecx_yingyonghui", "C10015");
		channelCodes.put("ecx_liantong", "C10016");
		channelCodes.put("ecx_nduo", "C10017");
		channelCodes.put("ecx_ppzhoushou", "C10018");
		channelCodes.put("ecx_guangdiantong", "C10019");
		channelCodes.put("ecx_weixina", "C10020");
		channelCodes.put("ecx_xinxiliua", "C10021");
		channelCodes.put("ecx_tengxuna", "C10022");
		channelCodes.put("ecx_shanxi", "C10025");
		channelCodes.put("ecx_kaifa", "C10000");

		return channelCodes;
	}

	static {
		channelCodes = buildChannelCodes();
	}

}
