/*
 * Stand-in for the RevMob ad SDK, an ad service that is not rebuilt here. startWithListener starts the
 * session; each fullscreen it creates loads one ad while the device is online. Callbacks come later on
 * the main looper.
 */
package com.revmob;

import static standin.Device.later;

import android.app.Activity;

import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {
	private static RevMob session;

	public static RevMob startWithListener(Activity activity, RevMobAdsListener listener) {
		session = new RevMob();
		later(listener::onRevMobSessionIsStarted);
		return session;
	}

	public static RevMob session() {
		return session;
	}

	public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
		return new RevMobFullscreen(activity, listener);
	}
}
