/*
 * Tests MyScreenAdManager's screen ads and reward videos by the ordered native calls the game
 * receives and by what is logged under the RevMob tag. Start-up reports both reward-video sources
 * unavailable, then available, then loads an interstitial. Tests clear Natives.calls after start
 * when only the later calls matter.
 */
package com.rensara.tool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.Natives;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdTest extends GameHost {

	@Test
	public void startUpReportsRewardAvailabilityAndTheCachedInterstitial() {
		start();
		assertEquals(asList("nativeSetCBAvailableRewardAds(0)", "nativeSetVGAvailableRewardAds(0)",
				"nativeSetCBAvailableRewardAds(1)", "nativeSetVGAvailableRewardAds(1)",
				"nativeOnDidLoadAdsCloseDialog()"), Natives.calls.subList(0, 5));
	}

	@Test
	public void showScreenAdDisplaysTheInterstitialUntilBackIsPressed() {
		start();
		Natives.calls.clear();
		MyScreenAdManager.showScreenAd();
		settle();
		assertEquals(asList("nativeOnDidLoadAdsCloseDialog()"), Natives.calls);
		// The first back press is taken by the interstitial, so the activity stays; the second
		// reaches the default handler and finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSecondLoadFailureFallsBackToRevMob() {
		start();
		// Going offline after start makes interstitial loads fail; the first show only fails, the
		// second requests a RevMob full-screen ad, and the third shows it and then requests
		// another.
		setOnline(false);
		MyScreenAdManager.showScreenAd();
		settle();
		activity.onBackPressed();
		MyScreenAdManager.showScreenAd();
		settle();
		assertEquals(asList("fullscreen requested"), revMobLog());
		MyScreenAdManager.showScreenAd();
		settle();
		assertEquals(asList("fullscreen requested", "fullscreen shown", "fullscreen requested"), revMobLog());
	}

	@Test
	public void showChartboostRewardVideoRewardsOnClose() {
		start();
		Natives.calls.clear();
		MyScreenAdManager.showChartboostRewardVideo();
		// Showing marks the video unavailable at once, before the looper runs.
		assertEquals(asList("nativeSetCBAvailableRewardAds(0)"), Natives.calls);
		settle();
		// On close the game gets a reward of 20, then a notification.
		assertEquals(asList("nativeSetCBAvailableRewardAds(0)", "nativeRewardFromVideo(20)",
				"nativePostNotificationToGame()"), Natives.calls);
		MyScreenAdManager.loadChartboostRewardVideoAds();
		settle();
		// Reloading adds a fourth call that marks the video available again.
		assertEquals("nativeSetCBAvailableRewardAds(1)", Natives.calls.get(3));
	}

	@Test
	public void showVungleRewardVideoPlaysOnlyAPlayableAd() {
		start();
		setOnline(false);
		Natives.calls.clear();
		// Offline, the ad cached at start still plays and rewards; afterwards nothing playable
		// remains, so a second show only reports unavailability.
		MyScreenAdManager.showVungleRewardVideo();
		settle();
		assertEquals(asList("nativeSetVGAvailableRewardAds(0)", "nativeRewardFromVideo(20)",
				"nativeSetVGAvailableRewardAds(0)", "nativePostNotificationToGame()"), Natives.calls);
		Natives.calls.clear();
		MyScreenAdManager.showVungleRewardVideo();
		settle();
		assertEquals(asList("nativeSetVGAvailableRewardAds(0)"), Natives.calls);
	}

	@Test
	public void onDestroyClearsVunglesListener() {
		start();
		controller.pause().stop().destroy();
		Natives.calls.clear();
		// After destroy the static player still plays, but with its listener cleared no call
		// reaches the game.
		MyScreenAdManager.mVunglePub.playAd();
		settle();
		assertEquals(asList(), Natives.calls);
	}

	private static List<String> revMobLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RevMob")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
