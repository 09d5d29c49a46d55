/*
 * Stand-in for the WeChat SDK, which talks to the WeChat app, a host app and share service that is not
 * rebuilt here. WeChat counts as installed only when package com.tencent.mm is; its supported API level
 * is what that package declares in its meta-data (0 without it). sendReq hands the request to WeChat as
 * an Intent started for that package.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String SUPPORT_API_KEY = "com.tencent.mm.sdk.SUPPORT_API";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return wechat() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				ApplicationInfo info = wechat();
				return info == null || info.metaData == null ? 0 : info.metaData.getInt(SUPPORT_API_KEY);
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Bundle message = new Bundle();
				req.message.mediaObject.serialize(message);
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(message)
						.putExtra("appId", appId).putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene).putExtra("title", req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("thumbData", req.message.thumbData);
				context.startActivity(intent);
				return true;
			}

			private ApplicationInfo wechat() {
				try {
					return context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}
		};
	}
}
