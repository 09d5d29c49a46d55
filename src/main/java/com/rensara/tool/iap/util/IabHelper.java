/*
 * Connects to Google Play's billing service, version 3, for one-time products. startSetup binds
 * the service and sets mSetupDone, which a purchase needs. launchPurchaseFlow opens the store's
 * buy screen and parks its listener and request code until handleActivityResult receives the
 * answer. queryInventoryAsync and consumeAsync work on a thread named TAG and post their listener
 * call to the main looper through mHandler. Purchases, whether just bought or listed as owned,
 * pass through verifyPurchase, and response codes are read from bundles by getResponseCode.
 */
package com.rensara.tool.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play in-app billing, API version 3, for one-time ("inapp") products. Each purchase is
 * accepted only when its signature verifies against the public key given to the constructor.
 * Asynchronous calls do their work on a thread of their own and deliver the result on the main thread.
 */
public class IabHelper {
	/**
	 * Also the name of the threads started by queryInventoryAsync and consumeAsync.
	 */
	static final String TAG = "IabHelper";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	// Billing response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Also reported when the service cannot be bound or when setup has not succeeded.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	// Keys of the bundles the billing service takes and answers
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	/**
	 * Bound to the main looper, so results computed on worker threads reach listeners on the UI
	 * thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	boolean mDebugLog = false;
	boolean mSetupDone = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * mRequestCode and mPurchaseListener together mark an open purchase flow; handleActivityResult
	 * clears the listener so each flow is answered once.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context outlives any one activity, so the binding is not tied to an
		// activity that may be destroyed.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	/**
	 * Binds Google Play's billing service and checks that it supports in-app products. Without the
	 * service the listener is told at once.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls then find no service; mSetupDone keeps its value.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
							ITEM_TYPE_INAPP);
					// Only a response of 0 marks setup done; a response of 3, for example, leaves
					// mSetupDone false and reaches the listener with the error message.
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new IabResult(response, mSetupDone ? "Setup successful."
							: "Error checking for billing v3 support.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing.");
				}
				// The system calls onServiceConnected on the main thread, so this listener runs
				// there like the asynchronous ones.
				listener.onIabSetupFinished(result);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binding is tried only when some service answers the Play store's intent; bindService
		// returning false also counts as unavailable.
		if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				&& mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
			// Kept so dispose can unbind; it stays null when binding failed.
			mServiceConn = conn;
		} else {
			// Here the listener is called at once, inside startSetup, before it returns.
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		// Cleared first so later purchase calls report that billing is not set up instead of using
		// the released service.
		mSetupDone = false;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Starts Google Play's purchase screen for result with requestCode; its answer comes back
	 * through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Fails through the listener; nothing is thrown.
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing is not set up."), null);
			return;
		}
		IabResult result;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				// Request code and listener are stored before the intent starts, because the
				// answer arrives later through handleActivityResult.
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		} catch (SendIntentException e) {
			// The flow never opened, so the parked listener is dropped and answered directly
			// below.
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Reached on a non-zero buy-intent response or either exception; the purchase passed is
		// null.
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Returns false for a result that is not the purchase flow's. A purchase is delivered only when
	 * its signature verifies.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or when no flow is open, are left to the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before delivery, so a repeated result for the same code returns false.
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// Without data the code becomes IABHELPER_BAD_RESPONSE; with data, a missing RESPONSE_CODE
		// extra counts as success.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		// The checks run in order: cancel wins over any response code, then any result code other
		// than OK, then the billing code, and only then the signature.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			// An unverified purchase is never parsed, so the listener gets a null purchase.
			if (!verifyPurchase(purchaseData, dataSignature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Reads the owned purchases, keeping those whose signature verifies, and, when querySkuDetails
	 * is set, the details of moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The whole query, both service calls included, runs off the main thread.
		new Thread(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					// Product details are asked for only after the owned purchases were read
					// successfully.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(inv, moreSkus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// A final copy is needed for the posted Runnable to capture.
				final IabResult queryResult = result;
				deliver(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(queryResult, inv);
					}
				});
			}
		}, TAG).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The token parsed from the purchase's JSON identifies it to the service.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				final IabResult consumeResult = result;
				deliver(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, consumeResult);
					}
				});
			}
		}, TAG).start();
	}

	int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = getResponseCode(owned);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		// The data and signature lists are paired by index; a purchase failing verification is
		// logged and left out of the inventory, not reported as an error.
		for (int i = 0; i < purchaseDataList.size(); i++) {
			if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
				inv.mPurchases.add(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			} else {
				Log.w(TAG, "Purchase signature verification FAILED, not adding it: " + purchaseDataList.get(i));
			}
		}
		return response;
	}

	int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		Bundle querySkus = new Bundle();
		// The service reads the SKUs as an ArrayList in the bundle, so the given List is copied
		// into one.
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
				querySkus);
		int response = getResponseCode(skuDetails);
		if (response == BILLING_RESPONSE_RESULT_OK) {
			// Each JSON entry becomes a SkuDetails; a malformed entry throws JSONException, which
			// queryInventoryAsync reports as IABHELPER_BAD_RESPONSE.
			for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
				inv.mSkuDetails.add(new SkuDetails(json));
			}
		}
		return response;
	}

	/**
	 * True only when signature is the SHA1withRSA signature of signedData by the public key's owner.
	 * A missing or malformed key, data or signature gives false.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded and rebuilt on each call; a bad key makes every verification fail
			// through the catch below.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature));
		} catch (Exception e) {
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}

	/** A bundle without RESPONSE_CODE means success. */
	static int getResponseCode(Bundle b) {
		// A bundle holding RESPONSE_CODE 7 gives 7, while a null bundle or one without the key
		// gives 0.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		// Casting to Number accepts the code stored as either Integer or Long.
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	void deliver(Runnable result) {
		// Posts to the main looper; the runnable waits until that looper processes it.
		mHandler.post(result);
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
