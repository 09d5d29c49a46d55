/*
 * Stand-in for the Vungle ad SDK, an ad service that is not rebuilt here. init loads an ad while the
 * device is online; playAd plays a playable ad to its end, after which the next one loads. Events reach
 * the listeners set at the time, later on the main looper.
 */
package com.vungle.publisher;

import static standin.Device.later;
import static standin.Device.online;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
	private static final int VIDEO_MILLIS = 15000;
	private static final VunglePub instance = new VunglePub();
	private final List<EventListener> listeners = new ArrayList<EventListener>();
	private Context context;
	private boolean playable;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.context = context;
		playable = false;
		load();
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners.clear();
		listeners.addAll(Arrays.asList(eventListeners));
	}

	public void clearEventListeners() {
		listeners.clear();
	}

	public boolean isAdPlayable() {
		return playable;
	}

	public void playAd() {
		if (!playable) {
			later(() -> listeners.forEach(l -> l.onAdUnavailable("No ad available")));
			return;
		}
		playable = false;
		later(() -> {
			for (EventListener l : new ArrayList<EventListener>(listeners)) {
				l.onAdStart();
				l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
				l.onAdEnd(false);
				l.onAdPlayableChanged(false);
			}
			load();
		});
	}

	public void onPause() {
	}

	public void onResume() {
	}

	private void load() {
		later(() -> {
			if (online(context) && !playable) {
				playable = true;
				listeners.forEach(l -> l.onAdPlayableChanged(true));
			}
		});
	}
}
