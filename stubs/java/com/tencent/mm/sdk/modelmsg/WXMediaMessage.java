// Stand-in for the Tencent WeChat SDK (libammsdk.jar, com.tencent.mm.sdk): the shared message (title, description
// and the media object it carries). Not on Maven Central; a plain holder.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
