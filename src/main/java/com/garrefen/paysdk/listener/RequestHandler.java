package com.garrefen.paysdk.listener;

import com.garrefen.paysdk.activity.BaseActivity;

import java.util.Map;

/**
 * 请求回调
 *
 */
public interface RequestHandler {

	/**
	 * 解析数据
	 */
	public Object parse(String res);

	/**
	 * 发送请求
	 */
	public Object request(String httpPath, Map<String, String> params, BaseActivity act);
}
