/*
 * Adapts AppNext interstitials to AdMob mediation through one static Appnext object shared by all
 * instances. Each request first hides the bubble of the previous object, then creates a new one
 * for the activity with the publisher id, shows its bubble and attaches listeners. Those listeners
 * report a load as success and a no-ads signal as failure. showInterstitial re-shows the bubble,
 * so it needs a request to have created the object first.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.NoAdsInterface;
import com.appnext.appnextsdk.OnAdLoadInterface;
import com.gi.adslibrary.common.AdLogTags;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

public class AppNextMediationEvent extends BasicMediationEvent
		implements CustomEventInterstitial{
	
	private static final String PUBLISHER_ID = "publisherid";
	/**
	 * Static, so every instance works on the object from the latest successful request.
	 */
	private static Appnext appnext;


	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra) {
		
		Log.d(AdLogTags.TAG, "APP_NEXT -> Se pide interstitial");
		
		// Hides the bubble left by the previous request before the shared object is replaced.
		cleanAds();
		
		Map<String, String> parameters= checkParameters(serverParameter);
		
		if (parameters != null) {
			
			// Read straight from the map, which is why the map itself is null-checked first.
			String publisher = parameters.get(PUBLISHER_ID);
			
			if (publisher != null) {
				  appnext = new Appnext(activity);
			      appnext.setAppID(publisher);
			      appnext.showBubble();
			      // Two separate wrappers around the same mediation listener, one registered per
			      // AppNext callback interface.
			      appnext.setAdLoadInterface(new AppNextListener(listener));
			      appnext.setNoAdsInterface(new AppNextListener(listener));
			}else{
				listener.onFailedToReceiveAd();
			}
			
		}else{
			listener.onFailedToReceiveAd();
		} 
    }
	
	public class AppNextListener implements NoAdsInterface, OnAdLoadInterface{

		private CustomEventInterstitialListener customEventListener;
			
		public AppNextListener(CustomEventInterstitialListener listener) {
				customEventListener = listener;
		}

		@Override
		public void adLoaded() {
			Log.d(AdLogTags.TAG, "APP_NEXT -> Se muestra interstitial");
			customEventListener.onReceivedAd();
		}

		@Override
		public void noAds() {
			Log.d(AdLogTags.TAG, "APP_NEXT -> Falla interstitial");
			customEventListener.onFailedToReceiveAd();
		}
	}
	
	@Override
	public void showInterstitial() {
		appnext.showBubble();
	}
	
	@Override
	public void destroy() {
	}

	

	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public boolean cleanAds() {
		
		// Null until the first request with a publisher id, so there is nothing to hide before
		// then.
		if(appnext!=null){
			appnext.hideBubble();
		}
		return true;
	}

}
