/*
 * Adapts ChartBoost interstitials to AdMob mediation through the shared ChartBoost instance. A
 * request reads the app id and signature from the server parameters, configures the shared
 * instance with a delegate wrapping the mediation listener, installs it and asks it to show an
 * interstitial. A static flag blocks further requests until the delegate reports failure or an
 * interstitial about to display. Blocked requests never call their listener, and the other
 * lifecycle methods do nothing.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.gi.adslibrary.common.AdLogTags;
import com.gi.adslibrary.common.ChartBoostPublisherProvider;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

public class ChartBoostMediationEvent extends BasicMediationEvent
	implements CustomEventInterstitial {

	private static final String TAG = ChartBoostMediationEvent.class.getSimpleName();
	
	/**
	 * Server parameter keys: "pub" holds the app signature and "id" the app id.
	 */
	private static final String APP_SIGNATURE = "pub";
	private static final String PUBLISHER_ID = "id";
	
	/**
	 * Static: set while a request waits for the shared instance's delegate, which clears it.
	 */
	private static boolean bannerRequested = false;
	
	/**
	 * Static reference to the shared instance fetched by the latest request.
	 */
	private static ChartBoost chartboost;
	
	// AdInterstitial para ChartBoost
	@Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra) {
		
		Log.d(AdLogTags.TAG, "CHARTBOOST -> Se pide Banner");
		
		// While a request is pending, later calls return without calling their listener at all.
		if (!bannerRequested){
			cleanAds();
			
			Map<String, String> parameters= checkParameters(serverParameter);
			
			if (parameters != null) {
				String id = parameters.get(PUBLISHER_ID);
				String app_signature = parameters.get(APP_SIGNATURE);
				
				if ((id != null) && (app_signature != null)){
	
					// The delegate is replaced on each request, so only the latest mediation
					// listener receives callbacks.
					chartboost = ChartBoost.getSharedChartBoost(activity);
		
					chartboost.setAppId(id);
					chartboost.setAppSignature(app_signature);
					chartboost.setDelegate(new ChartBoostMediationDelegate(listener));		
					
					chartboost.install();
					// install runs before showInterstitial; the show request is what leads to the
					// delegate callbacks.
					chartboost.showInterstitial();
					
					// Set only once a show is requested; requests failing the parameter checks
					// leave it clear.
					bannerRequested = true;
					
				}else{
					listener.onFailedToReceiveAd();					
				}
			}else{
				listener.onFailedToReceiveAd();					
			}	
		}
	}
	
	@Override
	public void showInterstitial() {
	}

	@Override
	public void destroy() {
		
	}
	
	@Override
	public boolean cleanAds() {
		
		return true;
	}

	
	public class ChartBoostMediationDelegate extends ChartBoostDelegate{

		private CustomEventInterstitialListener customEventListener;
		
		public ChartBoostMediationDelegate (CustomEventInterstitialListener listener) {
			customEventListener = listener;
		}
		
		@Override
    	public void didFailToLoadInterstitial() {
    		super.didFailToLoadInterstitial();
    		
    		Log.d(TAG, "CHARTBOOST --> FAIL");
    		// Clearing the flag lets the next request go through.
    		bannerRequested = false;
    		customEventListener.onFailedToReceiveAd();
    	}
		
		@Override
		public boolean shouldDisplayInterstitial(View view) {
			
			Log.d(TAG, "CHARTBOOST --> SUCCESS");
			
			// Success is reported here, once the interstitial is about to show.
			bannerRequested = false;
			customEventListener.onReceivedAd();
			
			// Success is already reported, whatever the parent implementation returns about
			// displaying.
			return super.shouldDisplayInterstitial(view);
		}
		
		
	}
	

	@Override
	public String getPublisher() {
		// Comes from the provider singleton, not from the request parameters.
		return ChartBoostPublisherProvider.getInstance().getPublisherId();
	}
}
