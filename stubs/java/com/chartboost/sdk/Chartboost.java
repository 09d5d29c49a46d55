/*
 * Stand-in for the Chartboost ad SDK, an ad service that is not rebuilt here. It caches interstitials and
 * rewarded videos by location while the device is online, shows them from that cache and reports every
 * step to the delegate later on the main looper. A shown ad is used up; an interstitial stays on screen
 * until a back press closes it.
 */
package com.chartboost.sdk;

import static standin.Device.later;
import static standin.Device.online;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static final int REWARD = 10;
	private static final Set<String> interstitials = new HashSet<String>();
	private static final Set<String> videos = new HashSet<String>();
	private static Activity activity;
	private static ChartboostDelegate delegate;
	private static String onScreen;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.activity = activity;
		interstitials.clear();
		videos.clear();
		onScreen = null;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void cacheInterstitial(String location) {
		later(() -> loadInterstitial(location));
	}

	public static void showInterstitial(String location) {
		later(() -> {
			if ((interstitials.contains(location) || loadInterstitial(location))
					&& delegate.shouldDisplayInterstitial(location)) {
				interstitials.remove(location);
				onScreen = location;
				delegate.didDisplayInterstitial(location);
			}
		});
	}

	/** Closes the interstitial on screen, if any. */
	public static boolean onBackPressed() {
		String location = onScreen;
		if (location == null) {
			return false;
		}
		onScreen = null;
		later(() -> {
			delegate.didDismissInterstitial(location);
			delegate.didCloseInterstitial(location);
		});
		return true;
	}

	public static void cacheRewardedVideo(String location) {
		later(() -> {
			if (online(activity)) {
				videos.add(location);
				delegate.didCacheRewardedVideo(location);
			} else {
				delegate.didFailToLoadRewardedVideo(location, CBImpressionError.INTERNET_UNAVAILABLE);
			}
		});
	}

	public static void showRewardedVideo(String location) {
		later(() -> {
			if (!videos.contains(location)) {
				delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND);
			} else if (delegate.shouldDisplayRewardedVideo(location)) {
				videos.remove(location);
				delegate.didDisplayRewardedVideo(location);
				delegate.didCompleteRewardedVideo(location, REWARD);
				delegate.didDismissRewardedVideo(location);
				delegate.didCloseRewardedVideo(location);
			}
		});
	}

	private static boolean loadInterstitial(String location) {
		if (!delegate.shouldRequestInterstitial(location)) {
			return false;
		}
		if (!online(activity)) {
			delegate.didFailToLoadInterstitial(location, CBImpressionError.INTERNET_UNAVAILABLE);
			return false;
		}
		interstitials.add(location);
		delegate.didCacheInterstitial(location);
		return true;
	}
}
