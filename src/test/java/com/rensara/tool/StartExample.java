package com.rensara.tool;

import com.android.vending.billing.InAppBillingStandIn;
import com.rensara.tool.iap.IapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches AppActivity on an online device, lets start-up finish, prints
 * what reached the game's native side, then finishes the activity. `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends GameHost {

	@Test
	public void run() throws Exception {
		installBilling(new InAppBillingStandIn(RuntimeEnvironment.getApplication(), PRODUCTS));
		System.out.println("AppActivity starting");
		start();
		System.out.println("The game asks for its products");
		IapManager.requestProducts();
		settleBilling();
		System.out.println("AppActivity started; version code " + AppUtils.getVersionCode() + ", online "
				+ AppUtils.networkStatus());
		controller.pause().stop().destroy();
		settle();
		System.out.println("AppActivity finished");
	}
}
