/* Stand-in for the game's C++ side of WeChatManager's native (see Natives.java). */
package org.cocos2dx.cpp;

import com.rensara.tool.wx.WeChatManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WeChatManager.class, isInAndroidSdk = false)
public class ShadowWeChatManager {
	@Implementation
	protected static void nativeOnRewardWX(int rewardCount) {
		Natives.call("nativeOnRewardWX", rewardCount);
	}
}
