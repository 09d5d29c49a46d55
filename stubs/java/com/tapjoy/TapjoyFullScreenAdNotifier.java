/* Stand-in for the Tapjoy SDK's full-screen ad notifier (an ad and virtual-currency service; see TapjoyConnect.java). */
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();
	void getFullScreenAdResponseFailed(int error);
}
