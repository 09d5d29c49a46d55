/* Stand-in for the Tapjoy SDK's connect notifier (an ad and virtual-currency service; see TapjoyConnect.java). */
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();
	void connectFail();
}
