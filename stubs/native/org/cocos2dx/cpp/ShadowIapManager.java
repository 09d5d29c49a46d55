/* Stand-in for the game's C++ side of IapManager's natives (see Natives.java). */
package org.cocos2dx.cpp;

import com.rensara.tool.iap.IapManager;
import com.rensara.tool.iap.util.SkuDetails;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = IapManager.class, isInAndroidSdk = false)
public class ShadowIapManager {
	@Implementation
	protected static void nativeOnPurchased(String productIdentifier) {
		Natives.call("nativeOnPurchased", productIdentifier);
	}

	@Implementation
	protected static void nativeOnPurchaseFailed() {
		Natives.call("nativeOnPurchaseFailed", null);
	}

	@Implementation
	protected static void nativeOnPurchaseLoaded(SkuDetails[] products) {
		// Records only the array's text; the real native receives the array itself.
		Natives.call("nativeOnPurchaseLoaded", Arrays.toString(products));
	}
}
