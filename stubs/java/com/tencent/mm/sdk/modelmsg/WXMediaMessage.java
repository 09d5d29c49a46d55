/*
 * Stand-in for the WeChat SDK's message (WeChat is a host app and share service, not rebuilt here; see
 * WXAPIFactory.java): a title, a description, a thumbnail and one media object.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** A message's media, written into what is handed to WeChat. */
	public interface IMediaObject {
		void serialize(Bundle bundle);
	}
}
