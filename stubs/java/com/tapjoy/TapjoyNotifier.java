/* Stand-in for the Tapjoy SDK's points notifier (an ad and virtual-currency service; see TapjoyConnect.java). */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
