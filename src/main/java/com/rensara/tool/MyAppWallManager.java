/*
 * Routes offer-wall, point and lifecycle calls to either MidiManager or TapjoyManager, chosen by
 * the isCnUser flag that setActivity sets, so setActivity must run first. Point balances come back
 * through handleUpdatePoint, which forwards them to native game code on the GL thread.
 */
package com.rensara.tool;

import com.rensara.tool.midi.MidiManager;
import com.rensara.tool.tj.TapjoyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyAppWallManager {

	public static final String TAG = "MyAppWallManager";
	private static Cocos2dxActivity mActivity = null;
	/**
	 * Read by every routing method below; reset in setActivity.
	 */
	static boolean isCnUser = false;
	
	public static Cocos2dxActivity getActivity() {
        return mActivity;
    }

    public static void setActivity(Cocos2dxActivity activity) {
    	MyAppWallManager.mActivity = activity;
    	// Reset to false on each call, so the branch below and all later routing go to
    	// TapjoyManager.
    	isCnUser = false;
    	
    	if (isCnUser) {
    		MidiManager.setActivity(activity);
    	} else {
    		TapjoyManager.setActivity(activity);
    	}
    }
    
    public static void showOfferWall() {
    	if (isCnUser) {
    		MidiManager.showAppOffers();
    	} else {
    		TapjoyManager.showOfferWall();
    	}
    }
    
    public static void spendTapPoints(int amount) {
    	if (isCnUser) {
    		MidiManager.spendPoints(amount);
    	} else {
    		TapjoyManager.spendTapPoints(amount);
    	}
    }
    
    /**
     * Only the Tapjoy path has a full-screen ad; otherwise this does nothing.
     */
    public static void showFullScreenAd() {
    	if (!isCnUser) {
    		TapjoyManager.showFullScreenAd();
    	}
    }
    
    public static void getTapPoints() {
    	if (isCnUser) {
    		MidiManager.getPoints();
    	} else {
    		TapjoyManager.getTapPoints();
    	}
    }
    
    public static void awardTapPoints(int amount) {
    	if (isCnUser) {
    		MidiManager.awardPoints(amount);
    	} else {
    		TapjoyManager.awardTapPoints(amount);
    	}
    }
    
    /**
     * Lifecycle events are forwarded only on the Tapjoy path.
     */
    public static void onDestroy() {
    	if (!isCnUser) {
    		TapjoyManager.onDestroy();
    	}
    }
    
    public static void onPause() {
    	if (!isCnUser) {
    		TapjoyManager.onPause();
    	}
    }
    
    public static void onResume() {
    	if (!isCnUser) {
    		TapjoyManager.onResume();
    	}
    }
    
    // Player currency returned to game
  	public static void handleUpdatePoint(final int point) {
  		if (mActivity != null) {
  			// The native callback runs on the Cocos2d-x GL thread rather than the caller's thread;
  			// with no Activity the update is dropped.
  			mActivity.runOnGLThread(new Runnable() {
  				
  				@Override
  				public void run() {
  					MyAppWallManager.nativeOnUpdatePoint(point);
  					
  				}
  			});
  		}
  	}
  	
  	private static native void nativeOnUpdatePoint(int point);
}
