/* Stand-in for the game's C++ side of MyAppWallManager's native (see Natives.java). */
package org.cocos2dx.cpp;

import com.rensara.tool.MyAppWallManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MyAppWallManager.class, isInAndroidSdk = false)
public class ShadowMyAppWallManager {
	@Implementation
	protected static void nativeOnUpdatePoint(int point) {
		Natives.call("nativeOnUpdatePoint", point);
	}
}
