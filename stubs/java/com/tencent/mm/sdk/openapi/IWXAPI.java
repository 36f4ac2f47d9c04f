// Stand-in for the Tencent WeChat SDK (libammsdk.jar, com.tencent.mm.sdk): the API object that registers
// the app with WeChat and hands requests to the WeChat app. Not on Maven Central.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
