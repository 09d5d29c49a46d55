/* Stand-in for the Tapjoy SDK's log (an ad and virtual-currency service; see TapjoyConnect.java). */
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
