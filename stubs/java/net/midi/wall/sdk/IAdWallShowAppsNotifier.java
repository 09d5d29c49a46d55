/* Stand-in for the Midi offer-wall SDK's offer-wall notifier (an ad service; see AdWall.java). */
package net.midi.wall.sdk;

public interface IAdWallShowAppsNotifier {
	void onDismissApps();
}
