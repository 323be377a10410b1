/*
 * Adapts the StartApp SDK to AdMob's custom event banner and interstitial interfaces. Both request
 * paths parse the server parameter and create a new StartAppAd for the activity. They read the
 * developer and app ids, initialise the SDK with them and call loadAd with a listener that reports
 * to AdMob. The banner listener hands AdMob a Banner view built during the request and then calls
 * showBanner on it. The interstitial listener reports the ad received and then calls
 * showInterstitial, which shows from whichever StartAppAd was created last, because each request
 * of either kind replaces the shared startAppAd field.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.gi.adslibrary.common.AdLogTags;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.Map;

public class StartAppMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial{

	public static final String CONFIG_TAG = "StartApp";
		
	/**
	 * The two keys are read as strings; both must be present or the request fails.
	 */
	private static final String DEVELOPER_ID= "developerid";
	private static final String APP_ID = "appid";
	
	/**
	 * Replaced by every banner or interstitial request that parses, including ones that then fail
	 * the id check, and read by showInterstitial.
	 */
	private StartAppAd startAppAd;
	/**
	 * Banner view from the most recent banner request; the same view is passed to its listener.
	 */
	private Banner startAppBanner;
	
	/**
	 * The load goes through startAppAd.loadAd, not through the Banner view; the result reaches
	 * AdMob later through StartAppBannerListener.
	 */
	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, 
			String label, String serverParameter, AdSize adSize, MediationAdRequest request, Object extras) {	
		
		Log.d(AdLogTags.TAG, "START_APP -> Se pide banner");
		
		Map<String, String> parameters = checkParameters(serverParameter);
		
		if(parameters != null){
			
			// Created before the ids are checked, so a request missing an id still replaces the
			// shared startAppAd.
			startAppAd = new StartAppAd(activity);
			
			String developerId = getParameterString(parameters, DEVELOPER_ID);
			String appId = getParameterString(parameters, APP_ID);
						
			if(developerId != null && appId != null){ 
				
				// The SDK is initialised with the ids on each request, before any load is started.
				StartAppAd.init(activity, developerId, appId);
								
				startAppBanner = new Banner(activity);
		        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                RelativeLayout.LayoutParams.WRAP_CONTENT);
		        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        
		        startAppAd.loadAd(new StartAppBannerListener(listener, startAppBanner));
	        
			}else{
				listener.onFailedToReceiveAd();
			}
		}else{
			listener.onFailedToReceiveAd();
		}
	}

	/**
	 * Same validation and initialisation as the banner path, but the listener shows the ad as soon
	 * as it arrives.
	 */
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest request, Object extras) {
		
		Log.d(AdLogTags.TAG, "START_APP -> Se pide interstitial");
		
		Map<String, String> parameters = checkParameters(serverParameter);
		
		if(parameters != null){
			
			startAppAd = new StartAppAd(activity);
			
			String developerId = getParameterString(parameters, DEVELOPER_ID);
			String appId = getParameterString(parameters, APP_ID);
						
			if(developerId != null && appId != null){ 
				
				StartAppAd.init(activity, developerId, appId);
				
		        startAppAd.loadAd(new StartAppInterstitialListener(listener));
	        
			}else{
				listener.onFailedToReceiveAd();
			}
		}else{
			listener.onFailedToReceiveAd();
		}

	}

	/**
	 * Does nothing when no StartAppAd exists yet or the last one created is not ready.
	 */
	@Override
	public void showInterstitial() {
		if(startAppAd != null && startAppAd.isReady()) startAppAd.showAd();		
	}
	
	@Override
	public boolean cleanAds() {
		// Reports that nothing was closed; the banner is left as it is.
		return false;
	}

	@Override
	public String getPublisher() {
		// No publisher id is supplied by this adapter, so callers receive null.
		return null;
	}
	

	@Override
	public void destroy() {
		
	}
	
    /**
     * Turns StartApp load results into AdMob interstitial callbacks; a null ad counts as a
     * failure.
     */
    public class StartAppInterstitialListener implements AdEventListener {

    	private CustomEventInterstitialListener listener;
        
    	
        public StartAppInterstitialListener(CustomEventInterstitialListener listener) {
			super();
			this.listener = listener;
		}

		@Override
        public void onReceiveAd(Ad ad) {
        	
            if (ad != null) {
            	Log.d(AdLogTags.TAG, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Success");
            	// Unlike the Inneractive and Smaato adapters, AdMob is told the ad was received
            	// before it is shown.
            	listener.onReceivedAd();
            	showInterstitial();
            } else {
            	Log.d(AdLogTags.TAG, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Failure");
            	listener.onFailedToReceiveAd();
            }
        }
        
		@Override
		public void onFailedToReceiveAd(Ad ad) {
			Log.d(AdLogTags.TAG, "STARTAPP -> Listener Banner - Se llama a onReceiveAd Failure");
        	listener.onFailedToReceiveAd();			
		}
    }
    
    /**
     * Turns StartApp load results into AdMob banner callbacks, holding the Banner view built by
     * requestBannerAd.
     */
    public class StartAppBannerListener implements AdEventListener {

    	private CustomEventBannerListener listener;
        private Banner startAppBanner;
    	
        public StartAppBannerListener(CustomEventBannerListener listener, Banner startAppBanner) {
			super();
			this.listener = listener;
			this.startAppBanner = startAppBanner;
		}

		@Override
        public void onReceiveAd(Ad ad) {
        	
            if (ad != null) {
            	Log.d(AdLogTags.TAG, "STARTAPP -> Listener Banner - Se llama a onReceiveAd Success");
            	// AdMob receives the view before showBanner is called on it.
            	listener.onReceivedAd(startAppBanner);
            	startAppBanner.showBanner();
            } else {
            	Log.d(AdLogTags.TAG, "STARTAPP -> Listener Banner - Se llama a onReceiveAd Failure");
            	listener.onFailedToReceiveAd();
            }
        }
        
		@Override
		public void onFailedToReceiveAd(Ad ad) {
			Log.d(AdLogTags.TAG, "STARTAPP -> Listener Banner - Se llama a onReceiveAd Failure");
        	listener.onFailedToReceiveAd();			
		}
    }
}
