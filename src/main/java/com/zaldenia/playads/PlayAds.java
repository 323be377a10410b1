package com.zaldenia.playads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.PlayAdsWorker;
import com.zaldenia.playads.http.Headers;

public class PlayAds {

	/**
	 * -1 means init has not run; checkInited relies on this value.
	 */
	private static int lastAppId = -1;
	
    /**
     * Must run on the main thread. A repeat call with the same appId is skipped, so a new
     * secretKey or context passed with it is ignored.
     */
    public static void init(Context ctx, int appId, String secretKey) {
        checkThread();
        
        // SDK version
    	log("3.0.2");
    	
    	// Only the appId is compared, not the key.
    	if (appId != lastAppId) {
	        PlayAdsWorker.init(ctx, appId, secretKey);
	        lastAppId = appId;
    	} else {
    		log("Same id, skipping init.");
    	}
    }

    /**
     * These two methods run no thread or init check, so they can be called before init.
     */
    public static void setOEMId(String oemId) {
    	Headers.setOEMId(oemId);
    }
    
    public static void submitInstalledAppList(boolean enable) {
        PlayAdsWorker.submitInstalledAppList(enable);
    }

    public static void addListener(PlayAdsListener listener) {
        checkThread();
        PlayAdsWorker.addListener(listener);
    }

    public static void removeListener(PlayAdsListener listener) {
        checkThread();
        PlayAdsWorker.removeListener(listener);
    }

    public static void cache() {
        checkThread();
        checkInited();
        PlayAdsWorker.cacheRandom();
    }

    public static void cache(PlayAdsType type) {
        checkThread();
        checkInited();
        PlayAdsWorker.cache(type);
    }

    public static void show(Activity activity) {
        checkThread();
        checkInited();
        PlayAdsWorker.showRandom(activity);
    }

    public static void show(Activity activity, PlayAdsType type) {
        checkThread();
        checkInited();
        PlayAdsWorker.show(activity, type);
    }

    /**
     * Throws unless called on the main looper's thread.
     */
    private static void checkThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Has to be called on the main thread.");
        }
    }

    private static void checkInited() {
    	if (lastAppId == -1) {
    		throw new IllegalStateException("PlayAds.init(...) has to be called first.");
    	}
    }
    
    private static void log(String message) {
        Log.i("PlayAds", message);
    }
}
