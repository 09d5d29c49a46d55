/*
 * Bridges the game to the Midi AdWall SDK. setActivity initializes the SDK and must come before
 * the other calls, since each of them is posted to the stored activity's UI thread. Every points
 * request reports through pointsNotifier, which passes the new total to
 * MyAppWallManager.handleUpdatePoint. Closing the offer wall triggers a fresh read, so points
 * earned there reach the game.
 */
package com.rensara.tool.midi;

import android.app.Activity;
import android.util.Log;

import com.rensara.tool.MyAppWallManager;

import net.midi.wall.sdk.AdWall;
import net.midi.wall.sdk.IAdWallPointsNotifier;
import net.midi.wall.sdk.IAdWallShowAppsNotifier;

/**
 * The Midi offer wall, for players in China. Point totals go to the game through
 * MyAppWallManager.handleUpdatePoint.
 */
public class MidiManager {

	public static final String TAG = "MidiManager";
	/**
	 * Shared by all the static methods; null until setActivity runs.
	 */
	static Activity mActivity = null;

	public static void setActivity(Activity activity) {
		mActivity = activity;
		// The SDK gets the application context, not the activity.
		AdWall.init(mActivity.getApplicationContext(), "YOUR_MIDI_APP_ID",
				"YOUR_MIDI_APP_SECRET");
	}

	// Listens for the point total after a read, award or spend
	private static IAdWallPointsNotifier pointsNotifier = new IAdWallPointsNotifier() {

		@Override
		public void onReceivePoints(String currencyName, int pointTotal) {
			// Only the total is forwarded; the currency name is dropped.
			MyAppWallManager.handleUpdatePoint(pointTotal);
		}

		@Override
		public void onFailReceivePoints(String error) {
			// A failure is only logged; the game receives no update.
			Log.i(TAG, "points error: " + error);
		}
	};

	// refresh points after the offer wall closes
	private static IAdWallShowAppsNotifier showAppsNotifier = new IAdWallShowAppsNotifier() {

		@Override
		public void onDismissApps() {
			getPoints();
		}
	};

	public static void showAppOffers() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdWall.showAppOffers(showAppsNotifier);
			}
		});
	}

	public static void spendPoints(final int point) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdWall.spendPoints(point, pointsNotifier);
			}
		});
	}

	public static void getPoints() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdWall.getPoints(pointsNotifier);
			}
		});
	}

	public static void awardPoints(final int point) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdWall.awardPoints(point, pointsNotifier);
			}
		});
	}
}
