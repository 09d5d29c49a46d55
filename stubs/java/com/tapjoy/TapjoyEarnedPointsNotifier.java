/* Stand-in for the Tapjoy SDK's earned-points notifier (an ad and virtual-currency service; see TapjoyConnect.java). */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int earnedPoints);
}
