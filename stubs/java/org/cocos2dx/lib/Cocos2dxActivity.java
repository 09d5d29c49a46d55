/*
 * Stand-in for the cocos2d-x engine's activity, which hosts the game's GL view and its C++ code. It is
 * a plain Activity here; runOnGLThread posts to a handler on the main looper, which stands for the GL
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	private final Handler glThread = new Handler(Looper.getMainLooper());

	public void runOnGLThread(Runnable runnable) {
		glThread.post(runnable);
	}
}
