package com.rm.bus100.utils;

import com.rm.bus100.app.BusApplication;

/**
 * 常量。密钥由 native-lib 提供：首次用到本类时（发请求时，BusApplication 已创建）读取
 */
public class AppConstants {

	/** 请求参数加密公钥（服务端密钥对） */
	public static final String PUBLIC_KEY = BusApplication.instance.getPublicKey();

	/** 响应解密私钥（客户端密钥对） */
	public static final String PRIVATE_KEY = BusApplication.instance.getPrivateKey();
}
