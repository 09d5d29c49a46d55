/* Stand-in for the WeChat SDK's API (a host app and share service; see WXAPIFactory.java). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	boolean registerApp(String appId);
	boolean isWXAppInstalled();
	int getWXAppSupportAPI();
	boolean sendReq(SendMessageToWX.Req req);
}
