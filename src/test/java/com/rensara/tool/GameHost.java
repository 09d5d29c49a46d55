package com.rensara.tool;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;

import org.cocos2dx.cpp.Natives;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Android's and the game's part: starts AppActivity as the device would and reads what reached the game. */
public abstract class GameHost {
	/** The products that IapManager asks for, as the billing service lists them: {sku, title, price}. */
	protected static final String[][] PRODUCTS = { { "com.egs.games.dragonpopcrush.oneitem", "1 dragon egg", "$0.99" },
			{ "com.egs.games.dragonpopcrush.twoitem", "2 dragon eggs", "$1.99" },
			{ "com.egs.games.dragonpopcrush.sixitem", "6 dragon eggs", "$4.99" },
			{ "com.egs.games.dragonpopcrush.tenitem", "10 dragon eggs", "$7.99" } };
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void online() {
		Natives.calls.clear();
		setOnline(true);
	}

	protected AppActivity start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	protected static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles the main looper and the billing helper's threads, whose results come back through it. */
	protected static void settleBilling() throws InterruptedException {
		do {
			settle();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().equals("IabHelper")) {
					thread.join();
				}
			}
		} while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Installs Google Play's billing service on the device, as the given stand-in. */
	protected static <T extends InAppBillingStandIn> T installBilling(T service) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(name,
				new IntentFilter(bind.getAction()));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, name, service);
		return service;
	}
}
