// Stand-in for the Tencent WeChat SDK (libammsdk.jar, com.tencent.mm.sdk): a web page as shared media.
// Not on Maven Central; a plain holder.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
