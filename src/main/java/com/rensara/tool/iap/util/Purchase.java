/*
 * Parses the signed purchase JSON once into its product ID, developer payload and token, keeping
 * the exact signed text and the signature alongside; IabHelper reads mToken when consuming.
 */
package com.rensara.tool.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play signs it (INAPP_PURCHASE_DATA), with its signature.
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString gives an empty string for a missing key; only text that is not a JSON object
		// throws.
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		// Kept unchanged, because the signature covers these exact characters.
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
