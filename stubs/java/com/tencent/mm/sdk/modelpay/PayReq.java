// Stand-in for the Tencent WeChat SDK (libammsdk.jar, com.tencent.mm.sdk): the WeChat pay request,
// with the fields the pay SDK fills from the S038 answer. Not on Maven Central; a plain holder.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
