/* Stand-in for the WeChat SDK's media object for the app's extra information (a share service; see WXMediaMessage.java). */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString("extInfo", extInfo);
	}
}
