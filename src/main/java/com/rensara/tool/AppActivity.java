/*
 * Passes the activity to AppUtils, WeChatManager, both ad managers and IapManager when it is
 * created, after setting WeChatManager's application ID. Start and stop go to MyScreenAdManager,
 * pause and resume to both ad managers, and destroy to MyScreenAdManager, MyAppWallManager and
 * IapManager. Activity results go first to IapManager and the back key first to MyScreenAdManager.
 */
package com.rensara.tool;

import android.content.Intent;
import android.os.Bundle;

import com.rensara.tool.iap.IapManager;
import com.rensara.tool.wx.WeChatManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands itself to each helper and forwards its lifecycle calls to them.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, so each helper receives an activity the superclass has
		// already created.
		super.onCreate(savedInstanceState);
		AppUtils.setActivity(this);
		WeChatManager.setApplicationID("YOUR_WECHAT_APP_ID");
		WeChatManager.setActivity(this);
		MyScreenAdManager.setActivity(this);
		MyAppWallManager.setActivity(this);
		IapManager.setActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyScreenAdManager.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyScreenAdManager.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyScreenAdManager.onPause();
		MyAppWallManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyScreenAdManager.onResume();
		MyAppWallManager.onResume();
	}

	@Override
	protected void onDestroy() {
		// The helpers release their parts before the superclass tears the activity down.
		MyScreenAdManager.onDestroy();
		MyAppWallManager.onDestroy();
		IapManager.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees the result only when IapManager.onActivityResult returns true.
		if (IapManager.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// A true return means the screen-ad manager took the key, as when it closes a showing
		// interstitial, so the activity is not left.
		if (!MyScreenAdManager.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
