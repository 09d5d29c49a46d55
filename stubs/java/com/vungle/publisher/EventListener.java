/* Stand-in for the Vungle ad SDK's event listener (an ad service; see VunglePub.java). */
package com.vungle.publisher;

public interface EventListener {
	void onAdEnd(boolean wasCallToActionClicked);
	void onAdStart();
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
	void onAdPlayableChanged(boolean isAdPlayable);
	void onAdUnavailable(String reason);
}
