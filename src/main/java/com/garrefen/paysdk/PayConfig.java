package com.garrefen.paysdk;

public interface PayConfig {

	////////////////////////////    Variable definitions for the service interface type   //////////////////////////////////////
	
	public static final String TYPE_ONE = "1" ;
	/**
	 * These type codes are strings, not ints, so compare them with equals.
	 */
	public static final String TYPE_TWO = "2" ;
	public static final String TYPE_THREE = "3" ;

	//微信App id
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID" ;
	

	//统一使用UTF-8编码
	public static final String ENCODING_UTF8 = "UTF-8";
	//服务器地址，可由系统属性 paysdk.url 设置
	public static final String PAY_URL = System.getProperty("paysdk.url", "https://pay.service.example");
	//服务器域名
	public static final String PAY_HOST = PAY_URL.substring(PAY_URL.indexOf("//") + 2);
	//公共URL头
	public static final String S_BASE_URL = PAY_URL + "/payment/S/S";
	
	//银联服务器跳转业务处理方法地址
	public static final String UNION_FRONT_RCV_URL = PAY_HOST
			+ "/payment/unionPayment/dealFrontRcvMsg.do";

	//认证签约完成后银联服务器跳转业务处理方法地址
	public static final String PAY_P011_URL = PAY_HOST + "/payment/P/P011.do";
	
	//支付宝接收返回参数页面
	public static final String ALIPAY_URL = PAY_HOST + "/payment/alipay/aliPay.do";
	
	public static final String PAYMENT_S030_URL = S_BASE_URL +"030.do";
	public static final String PAYMENT_S031_URL = S_BASE_URL +"031.do";
	public static final String PAYMENT_S033_URL = S_BASE_URL +"033.do";
	public static final String PAYMENT_S034_URL = S_BASE_URL +"034.do";
	/**支付宝网页支付入口*/
	public static final String PAYMENT_S032_URL = S_BASE_URL +"032.do";
	public static final String PAYMENT_S038_URL = S_BASE_URL +"038.do";
	/**
	 * Unlike the other endpoints, this value already ends with "?".
	 */
	public static final String PAYMENT_S039_URL = S_BASE_URL +"039.do?";
	public static final String PAYMENT_S037_URL = S_BASE_URL +"037.do";
	public static final String PAYMENT_S040_URL = S_BASE_URL +"040.do";
	public static final String PAYMENT_S041_URL = S_BASE_URL +"041.do";
	public static final String PAYMENT_S036_URL = S_BASE_URL +"036.do";

	/** 我的银行卡查询*/
	public static final String PAYMENT_S042_URL = S_BASE_URL +"042.do";
	public static final String PAYMENT_S035_URL = S_BASE_URL +"035.do";

}
