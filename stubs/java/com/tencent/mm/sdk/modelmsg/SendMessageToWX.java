// Stand-in for the Tencent WeChat SDK (libammsdk.jar, com.tencent.mm.sdk): the request that shares a message to
// a WeChat chat or to Moments. Not on Maven Central; a plain holder that IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
