package com.rensara.tool;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Drives Chartboost interstitials and rewarded video, a RevMob full-screen fallback and Vungle
 * rewarded video. Results go to native code through the native* methods.
 */
public class MyScreenAdManager {
	private static final String TAG = "Chartboost";
	private static Cocos2dxActivity mActivity = null;
	static boolean isCnUser = false;
	private static Chartboost cb;
	private static RevMobFullscreen rmFullscreen;
	/**
	 * Gates the RevMob fallback. It is true after setup or shouldDisplayInterstitial, and false
	 * after an interstitial is cached or fails to load.
	 */
	private static boolean isCache = false;

	public static Cocos2dxActivity getActivity() {
		return mActivity;
	}

	public static void setActivity(Cocos2dxActivity activity) {
		// Must be set before the two resets below. They are dropped while mActivity is null, which
		// would leave the native side unaware that no reward video is ready yet.
		MyScreenAdManager.mActivity = activity;
		isCnUser = false;

		handleSetCBAvailableRewardAds(0);
		handleSetVGAvailableRewardAds(0);

//		Chartboost
		String appId = "YOUR_CHARTBOOST_APP_ID";
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		// Chartboost is started before the delegate, session and caching calls that rely on it.
		Chartboost.startWithAppId(activity, appId, appSignature);
		Chartboost.setDelegate(chartBoostDelegate);
		// Notify the beginning of a user session
		Chartboost.onCreate(activity);
		// Cache the interstitial
		Chartboost.cacheInterstitial("Game Over");
		// Reward availability turns to 1 only when didCacheRewardedVideo fires. Location names
		// must match between the cache and show calls.
		loadChartboostRewardVideoAds();
		isCache = true;
//		Revmob
		RevMob.startWithListener(mActivity, revmobListener);
// Vungle
		mVunglePub.init(mActivity, mActivity.getPackageName());
		// Vungle availability reaches native code only through onAdPlayableChanged.
		mVunglePub.setEventListeners(vungleListener);
	}

	public static void showScreenAd() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the same location name as the cacheInterstitial call in setActivity.
				Chartboost.showInterstitial("Game Over");
			}
		});
	}

	/**
	 * Runs on the GL thread. Fired after an interstitial display, cache or load failure.
	 */
	public static void handleDidLoadAdsCloseDialog() {
		if (mActivity != null) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					MyScreenAdManager.nativeOnDidLoadAdsCloseDialog();
				}
			});
		}
	}

	public static void showChartboostRewardVideo() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared before showing so the game does not offer the video twice. It returns to
				// 1 only when didCacheRewardedVideo fires again.
				handleSetCBAvailableRewardAds(0); // not available to show
				Chartboost.showRewardedVideo("GItem Store");
			}
		});
	}

	public static void showVungleRewardVideo() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared first. playAd runs only when Vungle reports a playable ad; otherwise
				// nothing plays and availability stays 0 until onAdPlayableChanged reports 1.
				handleSetVGAvailableRewardAds(0);
				if (mVunglePub.isAdPlayable()) {
					mVunglePub.playAd();
				}
			}
		});
	}

	public static void loadChartboostRewardVideoAds() {
		Chartboost.cacheRewardedVideo("GItem Store");
	}

	/**
	 * Unlike the GL-thread helpers, this and the two availability setters call native code on the
	 * UI thread.
	 */
	public static void handleRewardFromVideo(final int coin) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyScreenAdManager.nativeRewardFromVideo(coin);
				}
			});
		}
	}

	public static void handlePostNotificationToGame() {
		if (mActivity != null) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					MyScreenAdManager.nativePostNotificationToGame();
				}
			});
		}
	}

	public static void handleSetVGAvailableRewardAds(final int available) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyScreenAdManager.nativeSetVGAvailableRewardAds(available);
				}
			});
		}
	}

	public static void handleSetCBAvailableRewardAds(final int available) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyScreenAdManager.nativeSetCBAvailableRewardAds(available);
				}
			});
		}
	}

	public static void onStart() {
		if (!isCnUser) {
			Chartboost.onStart(mActivity);
		}
	}

	public static void onStop() {
		if (!isCnUser) {
			Chartboost.onStop(mActivity);
		}
	}

	public static void onDestroy() {
		if (!isCnUser) {
			Chartboost.onDestroy(mActivity);
			mVunglePub.clearEventListeners();
		}
	}

	/**
	 * True means Chartboost consumed the back press. Always false when isCnUser is set.
	 */
	public static boolean onBackPressed() {
		if (!isCnUser) {
			if (Chartboost.onBackPressed())
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Vungle pause and resume are not gated by isCnUser.
	 */
	public static void onPause() {
		mVunglePub.onPause();
	}

	public static void onResume() {
		mVunglePub.onResume();
	}

	/**
	 * Changed only by RevMob callbacks. True from onRevMobAdReceived until onRevMobAdDismissed.
	 */
	private static boolean adIsLoaded = false;

	private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

		/*
		 * Chartboost delegate methods
		 * 
		 * Implement the delegate methods below to finely control Chartboost's
		 * behavior in your app
		 * 
		 * Minimum recommended: shouldDisplayInterstitial() shouldRequestInterstitial()
		 */

		/*
		 * shouldDisplayInterstitial(String location)
		 * 
		 * Called before an interstitial is about to be displayed
		 * 
		 * Implementing this method is optional, but useful if you need to pause
		 * animations, sound, etc
		 * 
		 * Return false to prevent the interstitial from being shown
		 */
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '"
					+ (location != null ? location : "null"));
			// Marks a display, so a load failure that follows does not also show RevMob.
			isCache = true;
			handleDidLoadAdsCloseDialog();
			return true;
		}

		/*
		 * shouldRequestInterstitial(String location)
		 * 
		 * Called before requesting an interstitial from the back-end
		 * 
		 * Implementing this method is optional, but useful if you have a
		 * requirement to disallow interstitials at some point in your app (such
		 * as during the game rather than between games)
		 * 
		 * Return false from this method to prevent the interstitial from being
		 * requested from the Chartboost server
		 */
		@Override
		public boolean shouldRequestInterstitial(String location) {
			Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '"
					+ (location != null ? location : "null"));
			return true;
		}

		/*
		 * didCacheInterstitial(String location)
		 * 
		 * Passes in the location name that has successfully been cached
		 * 
		 * Is fired on:- - All assets loaded - Video has been loaded
		 * 
		 * Implementing this method is optional.
		 * 
		 */
		@Override
		public void didCacheInterstitial(String location) {
			Log.i(TAG, "DID CACHE INTERSTITIAL '"
					+ (location != null ? location : "null"));
			// Clearing the flag lets a later load failure fall back to RevMob.
			isCache = false;
			handleDidLoadAdsCloseDialog();
		}

		/*
		 * didFailToLoadInterstitial(String location)
		 * 
		 * This is called when an interstitial has failed to load. The
		 * possible reasons for this are:
		 * 
		 * - No network connection - No interstitial availble from Chartboost -
		 * The recheability of Charboost failed
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '"
					+ (location != null ? location : "null")
					+ " Error: " + error.name());
			Log.i(TAG, "didFailToLoadInterstitial");
			// Shows RevMob only when the previous event was a cache or a failure (not setup or a
			// display), and only once RevMob has received an ad. rmFullscreen is created in
			// onRevMobSessionIsStarted.
			if (!isCache && adIsLoaded) {
				rmFullscreen.show();
			}
			isCache = false;
			handleDidLoadAdsCloseDialog();
		}

		/*
		 * didDismissInterstitial(String location)
		 * 
		 * This is called when an interstitial has been dismissed by the user.
		 * This is different from didCloseInterstitial in that the user
		 * specifically closed the interstitial, rather than certain action from
		 * tapping on the interstitial.
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didDismissInterstitial(String location) {
			Log.i(TAG, "DID DISMISS INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		/*
		 * didCloseInterstitial(String location)
		 * 
		 * Called after an interstitial has been closed.
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didCloseInterstitial(String location) {
			Log.i(TAG, "DID CLOSE INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		/*
		 * didClickInterstitial(String location)
		 * 
		 * Called after an interstitial has been clicked by a user.
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didClickInterstitial(String location) {
			Log.i(TAG, "DID CLICK INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		/*
		 * didDisplayInterstitial(String location)
		 * 
		 * Called after an interstitial has been displayed on the screen.
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didDisplayInterstitial(String location) {
			Log.i(TAG, "DID DISPLAY INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		/*
		 * shouldRequestMoreApps(String location)
		 * 
		 * Called before requesting the more apps view from the back-end
		 * 
		 * Implementing this method is optional, but useful for controlling the
		 * user experience. For example you could prevent More Apps from being
		 * immediately requested upon app startup
		 */
		@Override
		public boolean shouldRequestMoreApps(String location) {
			Log.i(TAG, "SHOULD REQUEST MORE APPS: "
					+ (location != null ? location : "null"));
			return true;
		}

		/*
		 * shouldDisplayMoreApps(String location)
		 * 
		 * Called before a more apps view is to be displayed
		 * 
		 * Implementing this method is optional, but useful if you need to pause
		 * animations, sound, etc
		 * 
		 * Return false to prevent the more apps pages from being shown
		 */
		@Override
		public boolean shouldDisplayMoreApps(String location) {
			Log.i(TAG, "SHOULD DISPLAY MORE APPS: "
					+ (location != null ? location : "null"));
			return true;
		}

		/*
		 * didFailToLoadMoreApps(String location)
		 * 
		 * This is called when the more apps window failed to load. The possible
		 * reasons for this are:
		 * 
		 * - No network connection - No app to show from Chartboost - The
		 * recheability of Charboost failed
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
			Log.i(TAG, "DID FAIL TO LOAD MOREAPPS "
					+ (location != null ? location : "null")
					+ " Error: " + error.name());
		}

		/*
		 * didCacheMoreApps(String location)
		 * 
		 * Passes in the location name that has successfully been cached
		 * 
		 * Is fired on:- - All assets loaded
		 * 
		 * Implementing this method is optional. Once More Apps is cached it
		 * will be displayed automatically for subsequent requestMoreApps call
		 */
		@Override
		public void didCacheMoreApps(String location) {
			Log.i(TAG, "DID CACHE MORE APPS: "
					+ (location != null ? location : "null"));
		}

		/*
		 * didDismissMoreApps(String location)
		 * 
		 * Called after a More Apps page has been dismissed by the user
		 * * Implementing this method is optional
		 */
		@Override
		public void didDismissMoreApps(String location) {
			Log.i(TAG, "DID DISMISS MORE APPS "
					+ (location != null ? location : "null"));
		}

		/*
		 * didCloseMoreApps(String location)
		 * 
		 * Called after a More Apps page has been closed button.
		 * 
		 * * Implementing this method is optional
		 */
		@Override
		public void didCloseMoreApps(String location) {
			Log.i(TAG, "DID CLOSE MORE APPS: "
					+ (location != null ? location : "null"));
		}

		/*
		 * didClickMoreApps(String location)
		 * 
		 * Called after a More Apps page has been clicked by a user.
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didClickMoreApps(String location) {
			Log.i(TAG, "DID CLICK MORE APPS: "
					+ (location != null ? location : "null"));
		}

		/*
		 * didDisplayMoreApps(String location)
		 * 
		 * Called after a More Apps page has been displayed on the screen.
		 * 
		 * Implementing this method is optional
		 */
		@Override
		public void didDisplayMoreApps(String location) {
			Log.i(TAG, "DID DISPLAY MORE APPS: "
					+ (location != null ? location : "null"));
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			Log.i(TAG, "DID FAILED TO RECORD CLICK "
					+ (uri != null ? uri : "null") + ", error: " + error.name());
		}

		/*
		 * shouldDisplayRewardedVideo(String location)
		 * 
		 * Called before a rewarded video is be displayed on the screen.
		 * 
		 * Return false here to prevent automatic display of the rewarded video
		 * Return true to enable automatic display of the rewarded video
		 */
		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			Log.i(TAG, String.format(
					"SHOULD DISPLAY REWARDED VIDEO: '%s'",
					location != null ? location : "null"));
			return true;
		}

		@Override
		public void didCacheRewardedVideo(String location) {
			Log.i(TAG, String.format(
					"DID CACHE REWARDED VIDEO: '%s'",
					location != null ? location : "null"));
			// 1 tells native code that a Chartboost reward video can be offered.
			handleSetCBAvailableRewardAds(1);
		}

		@Override
		public void didFailToLoadRewardedVideo(String location,
				CBError.CBImpressionError error) {
			Log.i(TAG, String.format(
					"DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",
					location != null ? location : "null", error.name()));
			handleSetCBAvailableRewardAds(0);
		}

		@Override
		public void didDismissRewardedVideo(String location) {
			Log.i(TAG, String.format(
					"DID DISMISS REWARDED VIDEO '%s'",
					location != null ? location : "null"));
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'",
					location != null ? location : "null"));
			// Grants a fixed 20 coins on close. The reward passed to didCompleteRewardedVideo is
			// only logged.
			handleRewardFromVideo(20);
			handlePostNotificationToGame();
		}

		@Override
		public void didClickRewardedVideo(String location) {
			Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'",
					location != null ? location : "null"));
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			Log.i(TAG, String.format(
					"DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d",
					location != null ? location : "null", reward));
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			Log.i(TAG, String.format(
					"DID DISPLAY REWARDED VIDEO: '%s'",
					location != null ? location : "null"));
		}
	};

	private static final RevMobAdsListener revmobListener = new RevMobAdsListener() {
		@Override
		public void onRevMobSessionIsStarted() {
			RevMob revmob = RevMob.session();
			// Created here, with revmobListener, so it exists before didFailToLoadInterstitial can
			// show it.
			rmFullscreen = revmob.createFullscreen(mActivity, revmobListener);
			Log.i(TAG, "onRevMobSessionIsStarted");
		}

		@Override
		public void onRevMobAdReceived() {
			adIsLoaded = true;
			Log.i(TAG, "onRevMobAdReceived");
		}

		@Override
		public void onRevMobAdNotReceived(String message) {
		}

		@Override
		public void onRevMobAdDismissed() {
			// Dismissal uses up the ad, so a fresh fullscreen is requested. adIsLoaded stays false
			// until onRevMobAdReceived fires again.
			adIsLoaded = false;
			RevMob revmob = RevMob.session();
			rmFullscreen = revmob.createFullscreen(mActivity, revmobListener);
		}
	};

	private static final EventListener vungleListener = new EventListener() {

		public void onAdEnd(boolean wasCallToActionClicked) {
			// Grants the same fixed 20 coins as Chartboost, whether or not the call to action was
			// clicked.
			handleRewardFromVideo(20);
			handlePostNotificationToGame();
			Log.i(TAG, "onAdEnd" + wasCallToActionClicked);
		}

		public void onAdStart() {
		}

		public void onVideoView(boolean isCompletedView, int watchedMillis,
				int videoDurationMillis) {
			if (isCompletedView) {
				Log.i(TAG, "isCompletedView");
			}
		}

		public void onAdPlayableChanged(boolean isAdPlayable) {
			Log.i(TAG, "onAdPlayableChanged" + isAdPlayable);
			// Mirrors Vungle playability to native code: 1 when playable, 0 when not.
			if (isAdPlayable) {
				handleSetVGAvailableRewardAds(1);
			} else {
				handleSetVGAvailableRewardAds(0);
			}
		}

		@Override
		public void onAdUnavailable(String reason) {
			Log.i(TAG, "onAdUnavailable");
		}
	};

	/**
	 * Obtained when the class loads. init is called only in setActivity, before the other
	 * mVunglePub calls in this class.
	 */
	static final VunglePub mVunglePub = VunglePub.getInstance();

	private static native void nativeOnDidLoadAdsCloseDialog();

	private static native void nativeRewardFromVideo(int coin);

	private static native void nativePostNotificationToGame();

	private static native void nativeSetVGAvailableRewardAds(int isAvailable);

	private static native void nativeSetCBAvailableRewardAds(int isAvailable);
}
