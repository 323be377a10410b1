/*
 * Adapts ZaldeNia PlayAds interstitials to AdMob mediation through the static PlayAds API. A
 * request needs an integer app id and a string secret from the server parameters. It initializes
 * PlayAds, registers a new listener and asks PlayAds to show an ad. The listener reports success
 * only once an ad is shown and reports failure on any error; cache, close and tap events are
 * ignored. destroy removes the listener kept from the latest request.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;

import com.zaldenia.playads.PlayAds;
import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsPromo;
import com.zaldenia.playads.api.PlayAdsType;
import com.gi.adslibrary.common.AdLogTags;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

/**
 * Mediation custom event for ZaldeNia; only interstitials are supported.
 */
public class ZaldeNiaMediationEvent extends BasicMediationEvent
	implements CustomEventInterstitial{
	
	public static final String CONFIG_TAG = "ZaldeNia";
	
	/**
	 * Server parameter keys; the app id is read as an Integer and the secret as a String.
	 */
	private static final String APP_ID = "appid";
	private static final String APP_SECRET = "appsecret";
	
	/**
	 * Holds the listener registered by the latest request so destroy can unregister it; each
	 * request overwrites it.
	 */
	private ZaldeNiaListener zaldeNiaListener;

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra) {
		
		Log.d(AdLogTags.TAG, "APP_LIFT -> Se pide interstitial");
		
		Map<String, String> parameters= checkParameters(serverParameter);
		
		if (parameters != null) {
			
			Integer appId = getParameterInt(parameters, APP_ID);
			String appSecret = getParameterString(parameters, APP_SECRET);
			
			// Both values are required; if either is missing nothing is initialized and failure is
			// reported.
			if ((appId != null) && (appSecret != null)){
			
				// 1. Se inicializa.
				PlayAds.init(activity, appId, appSecret);
				    
				// 2. Se añade listener. 
				PlayAds.addListener(zaldeNiaListener = new ZaldeNiaListener(listener));
				    
				// 3. Se muestra el anuncio.
				PlayAds.show(activity);
				
			}else{
				listener.onFailedToReceiveAd();
			}			
		}else{
			listener.onFailedToReceiveAd();
		}
	}

	
	/**
	 * Forwards ZaldeNia errors and shows to the mediation listener.
	 */
	public class ZaldeNiaListener implements PlayAdsListener{
		
		private CustomEventInterstitialListener customEventListener;
			
		public ZaldeNiaListener(CustomEventInterstitialListener listener) {
				customEventListener = listener;
		}

		@Override
		public void onCached(PlayAdsType type) {
		}

		@Override
		public void onClosed(PlayAdsType type) {
		}

		@Override
		public void onError(Exception e) {
			Log.d(AdLogTags.TAG, "APP_LIFT -> Falla interstitial");
			customEventListener.onFailedToReceiveAd();
		}

		@Override
		public void onShown(PlayAdsType type) {
			Log.d(AdLogTags.TAG, "APP_LIFT -> Se muestra interstitial");
			// Success is reported on display rather than on caching, so a cached ad that never
			// shows never reports success.
			customEventListener.onReceivedAd();
			
		}

		@Override
		public void onTapped(PlayAdsPromo promo) {
		}
	}
	
	@Override
	public void destroy() {
		// Only the listener from the latest request is removed, and only if a request got as far
		// as registering one.
		if (zaldeNiaListener != null) PlayAds.removeListener(zaldeNiaListener);
	}


	@Override
	public boolean cleanAds() {
		// Nothing is cleared here; unlike most events in this package it returns false.
		return false;
	}


	@Override
	public void showInterstitial() {
	}


	@Override
	public String getPublisher() {
		// No publisher id is provided for this network.
		return null;
	}
	
}
