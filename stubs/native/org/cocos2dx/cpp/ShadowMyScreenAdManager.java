/* Stand-in for the game's C++ side of MyScreenAdManager's natives (see Natives.java). */
package org.cocos2dx.cpp;

import com.rensara.tool.MyScreenAdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MyScreenAdManager.class, isInAndroidSdk = false)
public class ShadowMyScreenAdManager {
	@Implementation
	protected static void nativeOnDidLoadAdsCloseDialog() {
		Natives.call("nativeOnDidLoadAdsCloseDialog", null);
	}

	@Implementation
	protected static void nativeRewardFromVideo(int coin) {
		Natives.call("nativeRewardFromVideo", coin);
	}

	@Implementation
	protected static void nativePostNotificationToGame() {
		Natives.call("nativePostNotificationToGame", null);
	}

	@Implementation
	protected static void nativeSetVGAvailableRewardAds(int isAvailable) {
		Natives.call("nativeSetVGAvailableRewardAds", isAvailable);
	}

	@Implementation
	protected static void nativeSetCBAvailableRewardAds(int isAvailable) {
		Natives.call("nativeSetCBAvailableRewardAds", isAvailable);
	}
}
