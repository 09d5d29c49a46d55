/*
 * Wraps the Tapjoy SDK for the offer wall, full-screen ads, videos and virtual-currency points,
 * keeping state in static fields. setActivity starts an asynchronous connect; the public request
 * methods do nothing until connectSuccess sets isConnected. On success, onConnectSuccess installs
 * notifiers and fetches the starting balance. Each request moves to the UI thread and passes a
 * shared notifier, whose callbacks forward point values to MyAppWallManager.handleUpdatePoint or
 * only log. Closing the offer wall or a fullscreen ad, or finishing a video, triggers a new
 * balance query.
 */
package com.rensara.tool.tj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rensara.tool.MyAppWallManager;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

public class TapjoyManager {

	public static final String TAG = "TapjoyManager";
	/**
	 * Set by setActivity and used for UI-thread posting and the earned-points dialog.
	 */
	static Activity mActivity = null;
	/**
	 * Written by the connect callbacks and read by each request method except awardTapPoints'
	 * notifier path. Calls made while it is false are dropped without notice.
	 */
	private static boolean isConnected = false;

	public static Activity getActivity() {
		return mActivity;
	}

	/**
	 * Returns before either connect callback runs. A failure only logs and leaves isConnected
	 * false; nothing retries the connect.
	 */
	public static void setActivity(Activity activity) {
		mActivity = activity;
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();
		connectFlags.put("enable_logging", "false");

		TapjoyConnect.requestTapjoyConnect(mActivity.getApplicationContext(),
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY", connectFlags,
				new TapjoyConnectNotifier() {
					@Override
					public void connectSuccess() {
						isConnected = true;
						onConnectSuccess();

					}

					@Override
					public void connectFail() {
						isConnected = false;
						onConnectFail();
					}
				});
	}

	/**
	 * Registers the earned-points, view and video notifiers on the SDK instance before the first
	 * balance query.
	 */
	private static void onConnectSuccess() {
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(
				tapjoyEarnedNotifier);
		TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(
				new TapjoyViewNotifier() {
					@Override
					public void viewWillOpen(int viewType) {
						TapjoyLog.i(TAG,
								"viewWillOpen: " + getViewName(viewType));
					}

					@Override
					public void viewWillClose(int viewType) {
						TapjoyLog.i(TAG,
								"viewWillClose: " + getViewName(viewType));
					}

					@Override
					public void viewDidOpen(int viewType) {
						TapjoyLog.i(TAG,
								"viewDidOpen: " + getViewName(viewType));
					}

					// View types 0 and 1 match the offer wall and fullscreen ad labels in
					// getViewName. Closing any other view only logs.
					@Override
					public void viewDidClose(int viewType) {
						TapjoyLog.i(TAG,
								"viewDidClose: " + getViewName(viewType));
						// refresh points after the offer wall or a fullscreen ad closes
						if (viewType == 0
								|| 1 == viewType) {
							getTapPoints();
						}
					}

				});
		TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(tapjoyVideoNotifier);
		getTapPoints();
	}

	private static void onConnectFail() {
		TapjoyLog.e(TAG, "Tapjoy connect call failed.");
	}

	// Listens for when points are updated on the server side (e.g. offer
	// completed successfully)
	private static TapjoyNotifier tapjoyNotifier = new TapjoyNotifier() {

		@Override
		public void getUpdatePointsFailed(String error) {
			TapjoyLog.i(TAG, "getTapPoints error: " + error);
		}

		// Forwards pointTotal unchanged; the currency name is ignored.
		@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			MyAppWallManager.handleUpdatePoint(pointTotal);
		}
	};

	// Listens for when points are spent on the server side
	private static TapjoySpendPointsNotifier tapjoySpendPointsNotifier = new TapjoySpendPointsNotifier() {

		@Override
		public void getSpendPointsResponseFailed(String error) {
			TapjoyLog.i(TAG, "spendTapPoints error: " + error);
		}

		// Sends redeemedPoints to the same handler that balance totals use.
		@Override
		public void getSpendPointsResponse(String currencyName, int redeemedPoints) {
			MyAppWallManager.handleUpdatePoint(redeemedPoints);
		}

	};

	/**
	 * Maps view codes to log labels. Code 2 has no case, so like any unknown value it falls to the
	 * default; for example, 2 gives "undefined type: 2".
	 */
	public static String getViewName(int viewValue) {
		String viewName = "";
		switch (viewValue) {
		case 0:
			viewName = "offer wall ad";
			break;
		case 1:
			viewName = "fullscreen ad";
			break;
		case 3:
			viewName = "video ad";
			break;
		case 4:
			viewName = "daily reward ad";
			break;
		default:
			viewName = "undefined type: " + viewValue;
		}

		return viewName;
	}

	/**
	 * Does nothing when not connected, and no callback reports the skip.
	 */
	public static void showOfferWall() {
		if (isConnected) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
				}
			});
		}
	}

	/**
	 * The result arrives in tapjoySpendPointsNotifier. A failure only logs, so the caller receives
	 * no point update.
	 */
	public static void spendTapPoints(final int point) {

		if (isConnected) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(
							point, tapjoySpendPointsNotifier);
				}
			});
		}
	}

	// ///////////////////////////////////////////////////////////
	// FULL SCREEN AD
	// ///////////////////////////////////////////////////////////
	public static void showFullScreenAd() {
		// Only requests an ad; tapjoyFullScreenAdNotifier displays it if one is available.
		if (isConnected) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(
							tapjoyFullScreenAdNotifier);
				}
			});
		}
	}

	// Listens for if there is a fullscreen ad to display (or there was an error
	// getting one)
	private static TapjoyFullScreenAdNotifier tapjoyFullScreenAdNotifier = new TapjoyFullScreenAdNotifier() {

		@Override
		public void getFullScreenAdResponseFailed(int error) {
			TapjoyLog.i(TAG, "No Full Screen Ad to display: " + error);
		}

		@Override
		public void getFullScreenAdResponse() {
			TapjoyLog.i(TAG, "Displaying Full Screen Ad..");

			// Display happens only in this success callback, so a failed fetch shows nothing and
			// just logs.
			TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
		}
	};

	/**
	 * Also called internally after connect, after a view closes and after a video completes. Every
	 * result goes to tapjoyNotifier.
	 */
	public static void getTapPoints() {
		if (isConnected) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
							tapjoyNotifier);
				}
			});
		}
	}

	/**
	 * The result goes to tapjoyAwardPointsNotifier, which forwards pointsAwarded to
	 * MyAppWallManager.
	 */
	public static void awardTapPoints(final int point) {
		if (isConnected) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(
							point, tapjoyAwardPointsNotifier);
				}
			});
		}
	}

	/**
	 * Shows a dialog on the UI thread with the earned amount. It does not pass the points to
	 * MyAppWallManager; balance updates come from getTapPoints results.
	 */
	private static TapjoyEarnedPointsNotifier tapjoyEarnedNotifier = new TapjoyEarnedPointsNotifier() {
		@Override
		public void earnedTapPoints(final int earnedPoints) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(mActivity)
							.setTitle("Congratulations!")
							.setMessage(
									"You've just earned " + earnedPoints
											+ " dragon eggs!")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										// The handler is empty, so pressing the button just closes
										// the dialog.
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
										}
									}).create().show();

					TapjoyLog.i(TAG, "You've just earned " + earnedPoints
							+ " Tap Points!");
				}
			});
		}
	};

	// Listens for if the awarding of points was successful or not
	private static TapjoyAwardPointsNotifier tapjoyAwardPointsNotifier = new TapjoyAwardPointsNotifier() {
		@Override
		public void getAwardPointsResponse(String currencyName,
				int pointsAwarded) {
			MyAppWallManager.handleUpdatePoint(pointsAwarded);
		}

		@Override
		public void getAwardPointsResponseFailed(String error) {
			TapjoyLog.i(TAG, "AwardTapPoints error: " + error);
		}
	};

	// ///////////////////////////////////////////////////////////
	// VIDEO AD
	// ///////////////////////////////////////////////////////////

	// Listens for video ad updates
	private static TapjoyVideoNotifier tapjoyVideoNotifier = new TapjoyVideoNotifier() {

		@Override
		public void videoStart() {
			TapjoyLog.i(TAG, "VIDEO START");
		}

		@Override
		public void videoError(int statusCode) {

			// statusMsg stays empty for codes other than 1 to 3, and the known messages already
			// carry the prefix. For example, code 2 logs "VIDEO ERROR: VIDEO ERROR: Network error
			// on init videos".
			String statusMsg = "";

			switch (statusCode) {
			case 1:
				statusMsg = "VIDEO ERROR: No SD card or external media storage mounted on device";
				break;
			case 2:
				statusMsg = "VIDEO ERROR: Network error on init videos";
				break;
			case 3:
				statusMsg = "VIDEO ERROR: Error playing video";
				break;
			}

			TapjoyLog.i(TAG, "VIDEO ERROR: " + statusMsg);
		}

		@Override
		public void videoComplete() {
			TapjoyLog.i(TAG, "VIDEO COMPLETE");
			// Re-queries the balance after each completed video.
			getTapPoints();
		}

	};

	/**
	 * The onResume, onPause and onDestroy lifecycle hooks are all empty, so pausing, resuming or
	 * destroying the activity leaves the SDK session untouched.
	 */
	public static void onResume() {

	}

	public static void onPause() {

	}

	public static void onDestroy() {

	}

}
