package com.rensara.tool.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as Google Play lists them (DETAILS_LIST): its SKU, title and price.
 */
public class SkuDetails {
	String mSku;
	String mTitle;
	String mPrice;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mJson = jsonSkuDetails;
	}

	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
