/*
 * Stand-in for the Midi offer-wall SDK, an ad service that no registry serves. init starts a points
 * balance at 0; the offer wall opens and is dismissed at once. Every answer comes later on the main
 * looper.
 */
package net.midi.wall.sdk;

import static standin.Device.later;

import android.content.Context;

public class AdWall {
	private static final String CURRENCY = "Points";
	private static int points;

	public static void init(Context context, String appId, String appSecret) {
		points = 0;
	}

	public static void showAppOffers(IAdWallShowAppsNotifier notifier) {
		later(notifier::onDismissApps);
	}

	public static void getPoints(IAdWallPointsNotifier notifier) {
		later(() -> notifier.onReceivePoints(CURRENCY, points));
	}

	public static void awardPoints(int amount, IAdWallPointsNotifier notifier) {
		later(() -> {
			points += amount;
			notifier.onReceivePoints(CURRENCY, points);
		});
	}

	public static void spendPoints(int amount, IAdWallPointsNotifier notifier) {
		later(() -> {
			if (amount > points) {
				notifier.onFailReceivePoints("Balance too low: " + points);
			} else {
				points -= amount;
				notifier.onReceivePoints(CURRENCY, points);
			}
		});
	}
}
