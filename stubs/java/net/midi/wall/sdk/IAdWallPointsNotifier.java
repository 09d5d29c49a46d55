/* Stand-in for the Midi offer-wall SDK's points notifier (an ad service; see AdWall.java). */
package net.midi.wall.sdk;

public interface IAdWallPointsNotifier {
	void onReceivePoints(String currencyName, int pointTotal);
	void onFailReceivePoints(String error);
}
