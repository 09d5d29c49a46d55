package com.rensara.tool.iap;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingStandIn;
import com.rensara.tool.GameHost;
import com.rensara.tool.iap.util.IabHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.Natives;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IapTest extends GameHost {

	/** Google Play as a test sets it up: its purchases are paid, and it consumes what it is asked to. */
	static class PaidBilling extends InAppBillingStandIn {
		/**
		 * Holds purchase tokens in the order consumePurchase received them, so a test can check
		 * exactly which purchases were consumed.
		 */
		final List<String> consumed = new ArrayList<String>();

		PaidBilling() {
			super(RuntimeEnvironment.getApplication(), PRODUCTS);
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed.add(purchaseToken);
			return 0;
		}
	}

	@Test
	public void requestProductsLoadsTheFourProducts() throws Exception {
		installBilling(new PaidBilling());
		start();
		IapManager.requestProducts();
		settleBilling();
		// Loading the products reaches the native side once, in a single call whose text must name
		// every SKU in PRODUCTS.
		assertEquals(1, purchaseCalls().size());
		for (String[] product : PRODUCTS) {
			assertTrue(purchaseCalls().get(0).contains(product[0]));
		}
		// getLatestDialog must not be null here, so a dialog had to be shown during loading, and
		// it must be closed once billing settles.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void requestProductsWithoutBillingFails() throws Exception {
		start();
		IapManager.requestProducts();
		settleBilling();
		assertTrue(alert().startsWith("Error: Problem setting up in-app billing"));
		assertEquals(asList("nativeOnPurchaseFailed()"), purchaseCalls());
	}

	@Test
	public void buyProductIdentifierAnswersUnpaid() throws Exception {
		setUpBilling();
		IapManager.buyProductIdentifier(IapManager.SKU_SIX);
		// Google Play's buy intent is launched as an intent sender, and the shadow records it with
		// IapManager's request code.
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(IapManager.RC_REQUEST, request.requestCode);
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup() runs PurchaseScreen.onCreate, which sets RESULT_CANCELED with
		// RESPONSE_USER_CANCELED and finishes; that result is handed back to the activity as
		// Google Play would.
		ShadowActivity answer = shadowOf(Robolectric.buildActivity(InAppBillingStandIn.PurchaseScreen.class, screen)
				.setup().get());
		shadowOf(activity).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultIntent());
		settle();
		assertEquals("Purchase cancelled No money was removed from your account.", alert());
		assertEquals(asList("nativeOnPurchaseFailed()"), purchaseCalls());
	}

	@Test
	public void aPaidAnswerFailsVerificationWithThePlaceholderKey() throws Exception {
		PaidBilling billing = setUpBilling();
		IapManager.buyProductIdentifier(IapManager.SKU_ONE);
		// A fresh key pair never matches the key IapManager's own helper was built with, so even a
		// well-formed paid answer must fail verification and leave nothing consumed.
		pay(keys(), IapManager.mPayload, IapManager.SKU_ONE, null);
		assertTrue(alert().startsWith("Error: Error purchasing: IabResult: Signature verification failed"));
		assertEquals(asList("nativeOnPurchaseFailed()"), purchaseCalls());
		assertEquals(asList(), billing.consumed);
	}

	@Test
	public void canMakePaymentsAndOnDestroyUnbinds() throws Exception {
		setUpBilling();
		assertTrue(IapManager.canMakePayments());
		controller.pause().stop().destroy();
		// onDestroy drops the static helper and unbinds the one billing connection bound at setup.
		assertNull(IapManager.mHelper);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void aResultForAnotherRequestIsNotHandled() throws Exception {
		setUpBilling();
		IapManager.buyProductIdentifier(IapManager.SKU_ONE);
		// Clears the calls made by setup and the buy, so only the calls caused by the stray result
		// are counted.
		Natives.calls.clear();
		// onActivityResult still reports the result as handled, yet settling brings no native
		// call.
		assertTrue(IapManager.onActivityResult(IapManager.RC_REQUEST + 1, Activity.RESULT_OK, new Intent()));
		settle();
		assertEquals(asList(), Natives.calls);
	}

	@Test
	public void onlyAVerifiedPurchaseWithOurPayloadIsConsumed() throws Exception {
		PaidBilling billing = installBilling(new PaidBilling());
		start();
		KeyPair keys = keys();
		// The helper is replaced before requestProducts so setup runs on a helper holding this
		// test's public key, and pay's signatures can verify; NO_WRAP keeps the Base64 key on one
		// line.
		IapManager.mHelper = new IabHelper(activity, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		IapManager.requestProducts();
		settleBilling();
		Natives.calls.clear();

		IapManager.buyProductIdentifier(IapManager.SKU_TEN);
		pay(keys, IapManager.mPayload, IapManager.SKU_TEN, null);
		assertEquals(asList("nativeOnPurchased(" + IapManager.SKU_TEN + ")"), purchaseCalls());

		IapManager.buyProductIdentifier(IapManager.SKU_TEN);
		// The data now names SKU_TWO while the signature covers SKU_TEN, so verification fails.
		pay(keys, IapManager.mPayload, IapManager.SKU_TEN, IapManager.SKU_TWO);
		assertTrue(alert().contains("Signature verification failed"));

		IapManager.buyProductIdentifier(IapManager.SKU_TEN);
		// The signature is valid but the payload differs from mPayload, so the purchase is refused
		// after verification.
		pay(keys, "another payload", IapManager.SKU_TEN, null);
		assertEquals("Error: Error purchasing. Authenticity verification failed.", alert());
		assertEquals(asList("nativeOnPurchased(" + IapManager.SKU_TEN + ")", "nativeOnPurchaseFailed()",
				"nativeOnPurchaseFailed()"), purchaseCalls());
		// Only the first, genuine purchase is consumed; both failed ones leave their tokens alone.
		assertEquals(asList("token-" + IapManager.SKU_TEN), billing.consumed);
	}

	/**
	 * Shared prologue: paid billing, a started activity and loaded products, with the native calls
	 * from setup cleared.
	 */
	private PaidBilling setUpBilling() throws Exception {
		PaidBilling billing = installBilling(new PaidBilling());
		start();
		IapManager.requestProducts();
		settleBilling();
		Natives.calls.clear();
		return billing;
	}

	/** Answers the purchase screen with a purchase signed by keys; with changedSku, the data is changed after signing. */
	private void pay(KeyPair keys, String payload, String sku, String changedSku) throws Exception {
		// purchaseState 0 marks the purchase as bought; the token "token-" plus the SKU lets tests
		// match consumed tokens to products.
		JSONObject data = new JSONObject().put("orderId", "order-" + sku).put("packageName", "com.rensara.tool")
				.put("productId", sku).put("purchaseState", 0).put("developerPayload", payload)
				.put("purchaseToken", "token-" + sku);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		// The signature covers the exact text of data.toString(), the same text sent below unless
		// changedSku rewrites productId in between.
		signer.update(data.toString().getBytes());
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		if (changedSku != null) {
			data.put("productId", changedSku);
		}
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data.toString())
				.putExtra("INAPP_DATA_SIGNATURE", signature);
		// Uses RC_REQUEST so IapManager treats this as the answer to its own purchase request.
		shadowOf(activity).callOnActivityResult(IapManager.RC_REQUEST, Activity.RESULT_OK, paid);
		settleBilling();
	}

	private static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A new 1024-bit RSA pair on each call, so no two calls share a key.
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static String alert() {
		// Throws a NullPointerException if no alert was ever shown, which fails the test.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	private static List<String> purchaseCalls() {
		List<String> calls = new ArrayList<String>();
		for (String call : Natives.calls) {
			// Keeps only the purchase callbacks, so other native calls made during start-up don't
			// upset the list comparisons.
			if (call.startsWith("nativeOnPurchase")) {
				calls.add(call);
			}
		}
		return calls;
	}
}
