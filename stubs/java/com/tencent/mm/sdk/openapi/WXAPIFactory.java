// Stand-in for the Tencent WeChat SDK (libammsdk.jar, com.tencent.mm.sdk): makes the IWXAPI.
// A plain stand-in: the WeChat app is not installed here, so nothing is registered with WeChat and nothing
// is paid; every call only records what it is given (registeredAppIds, sentRequests) for tests to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
	public static final List<String> registeredAppIds = new CopyOnWriteArrayList<String>();
	public static final List<BaseReq> sentRequests = new CopyOnWriteArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppIds.add(id);
				return false; // 未安装微信
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentRequests.add(req);
				return false; // 未安装微信，请求未送达
			}
		};
	}
}
