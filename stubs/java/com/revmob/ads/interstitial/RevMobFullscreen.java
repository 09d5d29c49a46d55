/*
 * Stand-in for the RevMob ad SDK's fullscreen ad (an ad service; see RevMob.java). It loads when created,
 * and show() puts a loaded ad on screen, where the user dismisses it.
 */
package com.revmob.ads.interstitial;

import static standin.Device.later;
import static standin.Device.online;

import android.app.Activity;
import android.util.Log;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
	private final RevMobAdsListener listener;
	private boolean loaded;

	public RevMobFullscreen(Activity activity, RevMobAdsListener listener) {
		this.listener = listener;
		Log.i("RevMob", "fullscreen requested");
		later(() -> {
			loaded = online(activity);
			if (loaded) {
				listener.onRevMobAdReceived();
			} else {
				listener.onRevMobAdNotReceived("No internet connection");
			}
		});
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Log.i("RevMob", "fullscreen shown");
			later(listener::onRevMobAdDismissed);
		}
	}
}
