/*
 * Stand-in for the Tapjoy SDK, an ad and virtual-currency service that is not rebuilt here. It connects
 * while the device is online and keeps a points balance, starting at 0, for the connected instance. Its
 * offer wall and full-screen ad open and close at once. Every answer comes later on the main looper.
 */
package com.tapjoy;

import static standin.Device.later;
import static standin.Device.online;

import android.content.Context;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String CURRENCY = "Tap Points";
	private static final int OFFER_WALL = 0;
	private static final int FULL_SCREEN_AD = 1;
	private static final int NO_AD = 1;
	private static TapjoyConnect instance;
	private final Context context;
	private TapjoyEarnedPointsNotifier earnedNotifier;
	private TapjoyViewNotifier viewNotifier;
	private TapjoyVideoNotifier videoNotifier;
	private int points;
	private int pointsAtLastRead;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	/**
	 * appId, secretKey and flags are ignored; the Tapjoy SDK uses them to identify the app to its
	 * servers, while here only the online state decides.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
		instance = new TapjoyConnect(context);
		later(() -> {
			if (online(context)) {
				notifier.connectSuccess();
			} else {
				notifier.connectFail();
			}
		});
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedNotifier = notifier;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		viewNotifier = notifier;
	}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
		videoNotifier = notifier;
	}

	/**
	 * The balance comes from this object, not Tapjoy's servers, and getUpdatePointsFailed is never
	 * called, even offline.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		later(() -> {
			if (points > pointsAtLastRead && earnedNotifier != null) {
				earnedNotifier.earnedTapPoints(points - pointsAtLastRead);
			}
			pointsAtLastRead = points;
			notifier.getUpdatePoints(CURRENCY, points);
		});
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
		later(() -> {
			points += amount;
			notifier.getAwardPointsResponse(CURRENCY, points);
		});
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		later(() -> {
			if (amount > points) {
				notifier.getSpendPointsResponseFailed("Balance too low: " + points + " " + CURRENCY);
			} else {
				points -= amount;
				notifier.getSpendPointsResponse(CURRENCY, points);
			}
		});
	}

	public void showOffers() {
		later(() -> {
			open(OFFER_WALL);
			close(OFFER_WALL);
		});
	}

	public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier) {
		later(() -> {
			if (online(context)) {
				notifier.getFullScreenAdResponse();
			} else {
				notifier.getFullScreenAdResponseFailed(NO_AD);
			}
		});
	}

	public void showFullScreenAd() {
		later(() -> {
			open(FULL_SCREEN_AD);
			if (videoNotifier != null) {
				videoNotifier.videoStart();
				videoNotifier.videoComplete();
			}
			close(FULL_SCREEN_AD);
		});
	}

	private void open(int viewType) {
		if (viewNotifier != null) {
			viewNotifier.viewWillOpen(viewType);
			viewNotifier.viewDidOpen(viewType);
		}
	}

	private void close(int viewType) {
		if (viewNotifier != null) {
			viewNotifier.viewWillClose(viewType);
			viewNotifier.viewDidClose(viewType);
		}
	}
}
