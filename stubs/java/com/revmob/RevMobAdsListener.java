/* Stand-in for the RevMob ad SDK's listener (an ad service; see RevMob.java). */
package com.revmob;

public interface RevMobAdsListener {
	void onRevMobSessionIsStarted();
	void onRevMobAdReceived();
	void onRevMobAdNotReceived(String message);
	void onRevMobAdDismissed();
}
