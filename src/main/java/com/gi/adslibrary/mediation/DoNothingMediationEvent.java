/*
 * Reports success for every request without showing anything, so mediation treats the slot as
 * filled. A banner request hands over an empty View made on the activity, and an interstitial
 * request calls onReceivedAd at once. No server parameters are read, and the lifecycle methods
 * hold no state: cleanup returns true and the rest are empty.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.gi.adslibrary.common.AdLogTags;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class DoNothingMediationEvent extends BasicMediationEvent 
		implements CustomEventBanner, CustomEventInterstitial{

	private static final String TAG = DoNothingMediationEvent.class.getSimpleName();

	@Override
	public void requestBannerAd(CustomEventBannerListener customEventBannerListener,	Activity activity, String label, String serverParameter, 
			AdSize size, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		Log.d(AdLogTags.TAG, "NOTHING -> Listener Banner - Se llama no mostrar anuncio");
		
		// A plain View with no content; what space it takes is left to the container that
		// mediation places it in.
		customEventBannerListener.onReceivedAd(new View(activity));
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra) {
		Log.d(AdLogTags.TAG, "NOTHING -> Listener Interstitial - Se llama no mostrar anuncio");
		
		// No hacer nada y forzar el onSucesfulLoad
		listener.onReceivedAd();
	}

	/**
	 * No publisher id applies to this event.
	 */
	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean cleanAds() {
		return true;
	}

	@Override
	public void showInterstitial() {	
	}

}
