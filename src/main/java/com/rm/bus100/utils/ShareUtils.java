/*
 * Sends a webpage message to WeChat through the WeChat SDK, to either a chat or the timeline.
 * share only reorders its arguments into shareToWechat. That method registers the app id, wraps
 * the link in a webpage object with title and description, and posts the request.
 */
package com.rm.bus100.utils;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享网页：type 1 微信好友，2 朋友圈
 */
public class ShareUtils {

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/** url 分享链接，picUrl 分享图片地址 */
	public static void share(Context context, int type, String title, String text, String url, String picUrl) {
		shareToWechat(context, type, title, text, picUrl, url);
	}

	/** path 分享图片地址（不下载，消息不带缩略图），link 分享链接 */
	public static void shareToWechat(Context context, int type, String title, String content, String path,
			String link) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		// Only type 2 selects the timeline; 1 and every other value go to a chat session.
		req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
