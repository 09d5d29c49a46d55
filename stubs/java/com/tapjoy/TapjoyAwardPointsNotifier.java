/* Stand-in for the Tapjoy SDK's award-points notifier (an ad and virtual-currency service; see TapjoyConnect.java). */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);
	void getAwardPointsResponseFailed(String error);
}
