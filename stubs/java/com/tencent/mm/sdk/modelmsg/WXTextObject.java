/* Stand-in for the WeChat SDK's media object for a text (a share service; see WXMediaMessage.java). */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString("text", text);
	}
}
