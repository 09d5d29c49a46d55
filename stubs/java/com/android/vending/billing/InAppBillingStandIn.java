/*
 * Stand-in for Google Play's in-app billing service, a host that is not rebuilt here. It supports
 * "inapp" billing, gives SKU details from the product list that whoever starts it hands in, owns no
 * purchases, and its purchase screen answers unpaid: the user cancels.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;
	static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	static final int RESPONSE_ITEM_UNAVAILABLE = 4;
	static final int RESPONSE_ERROR = 6;
	static final int RESPONSE_ITEM_NOT_OWNED = 8;
	private final Context context;
	private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();

	/** Each product is {sku, title, price}. */
	public InAppBillingStandIn(Context context, String[]... products) {
		this.context = context;
		for (String[] product : products) {
			this.products.put(product[0], product);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				String[] product = products.get(sku);
				if (product != null) {
					details.add(new JSONObject().put("productId", sku).put("type", type).put("title", product[1])
							.put("price", product[2]).toString());
				}
			}
		} catch (JSONException e) {
			return answer(RESPONSE_ERROR);
		}
		Bundle answer = answer(RESPONSE_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = answer(RESPONSE_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!products.containsKey(sku)) {
			return answer(RESPONSE_ITEM_UNAVAILABLE);
		}
		Intent screen = new Intent(context, PurchaseScreen.class).putExtra("sku", sku);
		Bundle answer = answer(RESPONSE_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	/** Nothing is ever bought here, so there is nothing to consume. */
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return RESPONSE_ITEM_NOT_OWNED;
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	/** The purchase screen: the user pays nothing and leaves. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESPONSE_USER_CANCELED));
			finish();
		}
	}
}
