/*
 * Connects a Cocos2d-x game's native code to Google Play in-app billing through IabHelper, keeping
 * all state in static fields. setActivity must run first: it stores the activity, builds the
 * developer payload and creates the helper that the request methods use. requestProducts sets up
 * billing if needed, then queries four fixed SKUs. The inventory listener sends their details to
 * native code and consumes any owned purchase whose payload matches. buyProductIdentifier launches
 * the purchase flow, and its result passes through payload verification and then consumption.
 * Outcomes are posted to the GL thread as native callbacks, and one shared progress dialog spans
 * each request.
 */
package com.rensara.tool.iap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rensara.tool.iap.util.Base64;
import com.rensara.tool.iap.util.IabHelper;
import com.rensara.tool.iap.util.IabResult;
import com.rensara.tool.iap.util.Inventory;
import com.rensara.tool.iap.util.Purchase;
import com.rensara.tool.iap.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IapManager {
	static final String TAG = "IapManager";

	// SKUs for our products
	static final String SKU_ONE = "com.egs.games.dragonpopcrush.oneitem";
	static final String SKU_TWO = "com.egs.games.dragonpopcrush.twoitem";
	static final String SKU_SIX = "com.egs.games.dragonpopcrush.sixitem";
	static final String SKU_TEN = "com.egs.games.dragonpopcrush.tenitem";

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	static IabHelper mHelper;
	/**
	 * Developer payload attached to every purchase and compared against each returned purchase. It
	 * stays null until setActivity builds it.
	 */
	static String mPayload;

	/**
	 * Host activity used for UI-thread posting, dialogs and GL-thread callbacks. The handle*
	 * methods check it for null, but the request methods use it directly.
	 */
	private static Cocos2dxActivity mActivity = null;
	/**
	 * At most one dialog exists at a time: showProgressDialog creates one only when this is null,
	 * and dismissProgressDialog resets it to null.
	 */
	private static ProgressDialog mProgressDialog;

	public static Cocos2dxActivity getActivity() {
		return mActivity;
	}

	public static void setActivity(Cocos2dxActivity activity) {
		mActivity = activity;

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id is encoded as an empty byte array instead of failing. The key must hold
		// at least ten characters, or substring throws.
		String deviceid = tm.getDeviceId();
		// Payload: key prefix plus the Base64-encoded device id
		mPayload = base64EncodedPublicKey.substring(0, 10)
				+ Base64.encode((deviceid != null) ? deviceid.getBytes() : "".getBytes());

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		// The same key string supplies both the signature-check key and the payload prefix, so
		// changing it changes mPayload as well.
		mHelper = new IabHelper(activity, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs when queryInventoryAsync completes, whether it was started directly or after setup.
		// The dialog is dismissed first, so both the failure and success paths leave none showing.
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			dismissProgressDialog();
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				handlePurchaseFailed();
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Product details reach native code before any consumption starts, so the product list
			// arrives even when leftover purchases are then consumed.
			handlePurchaseLoaded(getSkuDetails(inventory.getAllSkuDetails()));

			// Owned purchases are consumed here, and each successful consume calls
			// handlePurchased. Native code can therefore get purchase callbacks right after a
			// product load.
			consumePurchase(inventory.getAllPurchases());
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}

	};

	/**
	 * Runs on the UI thread because it shows a dialog. Setup runs only while isSetupDone is false;
	 * after that, calls go straight to the inventory query. skuList is final so the setup callback
	 * can reuse it.
	 */
	public static void requestProducts() {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				showProgressDialog();
				// Initial setup
				Log.d(TAG, "Starting setup.");

				final ArrayList<String> skuList = new ArrayList<String>();
				skuList.add(SKU_ONE);
				skuList.add(SKU_TWO);
				skuList.add(SKU_SIX);
				skuList.add(SKU_TEN);

				if (mHelper.isSetupDone()) {
					// Query info on the items we offer
					Log.d(TAG, "Querying inventory.");
					mHelper.queryInventoryAsync(true, skuList,
							mGotInventoryListener);
				} else {

					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
							Log.d(TAG, "Setup finished.");

							// The dialog is dismissed here because mGotInventoryListener, which
							// normally dismisses it, is never reached on setup failure.
							if (!result.isSuccess()) {
								// Oh noes, there was a problem.
								complain("Problem setting up in-app billing: "
										+ result);

								IapManager.dismissProgressDialog();
								handlePurchaseFailed();
								return;
							}

							// IAB is fully set up. Now, let's get an inventory
							// of stuff we own.
							else {
								Log.d(TAG,
										"Setup successful. Querying inventory.");
								// Query info on the items we offer
								mHelper.queryInventoryAsync(true, skuList,
										mGotInventoryListener);
							}

						}
					});
				}
			}
		});
	}

	/**
	 * Attaches mPayload so the returned purchase can be checked. The result reaches
	 * mPurchaseFinishedListener only once the activity forwards it to onActivityResult.
	 */
	public static void buyProductIdentifier(final String productIdentifier) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				showProgressDialog();

				mHelper.launchPurchaseFlow(mActivity, productIdentifier,
						RC_REQUEST, mPurchaseFinishedListener, mPayload);
			}
		});

	}
	
	/**
	 * Returns true unconditionally; it checks neither billing setup nor the network.
	 */
	public static boolean canMakePayments()
	{
		return true;
	}

	/**
	 * Copies the list into an array in list order for nativeOnPurchaseLoaded. An empty list yields
	 * a zero-length array.
	 */
	private static SkuDetails[] getSkuDetails(List<SkuDetails> skuDetailsList) {
		int sz = skuDetailsList.size();
		Log.d(TAG, "Query inventory skuDetails size:" + sz);
		SkuDetails[] skuDetailsArr = new SkuDetails[sz];
		for (int i = 0; i < sz; i++) {
			skuDetailsArr[i] = skuDetailsList.get(i);
		}
		return skuDetailsArr;
	}

	/**
	 * Skips null entries and any purchase whose payload differs from mPayload; those stay owned
	 * and are not reported. Each match starts its own asynchronous consume.
	 */
	private static void consumePurchase(List<Purchase> allPurchaseList) {
		for (Purchase p : allPurchaseList) {
			if (p == null){
				continue;
			}
			if(verifyDeveloperPayload(p)){
				Log.d(TAG, "We have gas. Consuming it.");
				mHelper.consumeAsync(p, mConsumeFinishedListener);
			}
		}
	}

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A user cancellation shows a plain alert rather than an error. Both paths dismiss the
		// dialog and report failure to native code.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				if (IabHelper.IABHELPER_USER_CANCELLED == result.getResponse()) {
					alert("Purchase cancelled No money was removed from your account.");
				} else {
					complain("Error purchasing: " + result);
				}
				IapManager.dismissProgressDialog();
				handlePurchaseFailed();
				return;
			}
			// A payload mismatch counts as a failure, and the purchase is left unconsumed.
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				IapManager.dismissProgressDialog();
				handlePurchaseFailed();
				return;
			}

			Log.d(TAG, "Purchase successful.");
			// The dialog stays up until consumption completes; mConsumeFinishedListener then
			// dismisses it and reports the SKU.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	/**
	 * Calls equals on mPayload, so a null payload on the purchase simply returns false. mPayload
	 * must already have been set by setActivity.
	 */
	static boolean verifyDeveloperPayload(Purchase p){
		
		  String payload = p.getDeveloperPayload();

		  return mPayload.equals(payload);
	}
	
	/**
	 * Final step of both the purchase path and the leftover-purchase path. Only a successful
	 * consume reports the SKU as purchased; a failed consume leaves the item owned and reports
	 * failure.
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			IapManager.dismissProgressDialog();

			if (result.isSuccess()) {
				handlePurchased(purchase.getSku());
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				complain("Error while consuming: " + result);
				handlePurchaseFailed();
			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Logs at error level and also shows the message in a dialog through alert.
	 */
	static void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Builds the dialog on mActivity, so a live activity is required.
	 */
	static void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. No active
	 * network counts as disconnected.
	 */
	private static boolean isNetWorkConnect() {
		boolean ret = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isConnected())) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Implemented in native code; the handle* methods below call these natives only on the GL
	 * thread.
	 */
	private static native void nativeOnPurchased(String productIdentifier);

	private static native void nativeOnPurchaseFailed();

	private static native void nativeOnPurchaseLoaded(SkuDetails[] products);

	
	/**
	 * Moves the call to the GL thread so native game code runs there. The event is dropped when no
	 * activity is set.
	 */
	public static void handlePurchased(final String productIdentifier) {
		if (mActivity != null) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					IapManager.nativeOnPurchased(productIdentifier);
				}
			});
		}
	}

	/**
	 * Same GL-thread handoff as handlePurchased, with no arguments.
	 */
	public static void handlePurchaseFailed() {
		if (mActivity != null) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					IapManager.nativeOnPurchaseFailed();
				}
			});
		}
	}

	/**
	 * Same GL-thread handoff; the array is passed to native code as built by getSkuDetails.
	 */
	public static void handlePurchaseLoaded(final SkuDetails[] products) {
		if (mActivity != null) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					IapManager.nativeOnPurchaseLoaded(products);
				}
			});
		}
	}

	/**
	 * Releases the billing helper and clears the field. setActivity must run again before any
	 * request that touches mHelper.
	 */
	public static void onDestroy(){
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		
	}

	static void showProgressDialog() {
		if (null == mProgressDialog) {
			mProgressDialog = ProgressDialog.show(mActivity, null, "Loading...",
					true);
		}
	}

	/**
	 * Any exception from dismiss is caught, and the field is cleared regardless, so the next show
	 * creates a fresh dialog.
	 */
	static void dismissProgressDialog() {
		if (null != mProgressDialog) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {

				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}
	
	/**
	 * Returns false when the helper recognised and handled the result, and true otherwise. If
	 * setup has not finished, the result is never passed to the helper and true is returned.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode,Intent data)
	{
		Log.d(TAG,"onActivityResult("+requestCode+","+resultCode+","+data);
		boolean ret = true;

		if (mHelper.isSetupDone() && mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			ret = false;
		}
		return ret;
	}

}
