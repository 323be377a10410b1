package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;

import com.ixlenia.mobileads.IxleNiaConversionTracker;
import com.ixlenia.mobileads.IxleNiaErrorCode;
import com.ixlenia.mobileads.IxleNiaInterstitial;
import com.gi.adslibrary.common.AdLogTags;
import com.gi.adslibrary.common.AdPublisherProvider;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

/**
 * Mediation custom event for IxleNia; only interstitials are served, banner requests always fail.
 */
public class IxleNiaMediationEvent extends BasicMediationEvent 
	implements CustomEventBanner, CustomEventInterstitial {

	private static final String TAG = IxleNiaMediationEvent.class.getSimpleName();
	
	private static final String PUBLISHER_ID = "publisherid";
	
	private IxleNiaInterstitial interstitial;
	
	@Override
	public void destroy() {
	}
	
	// AdInterstitial para IXLENIA
	@Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra) {
		
		Log.d(AdLogTags.TAG, "IXLENIA -> Se pide interstitial");
		
		Map<String, String> parameters= checkParameters(serverParameter);
		
		// The publisher id is required; without it the mediation layer is told to fail so it can
		// try the next network.
		if ((parameters != null) && (parameters.containsKey(PUBLISHER_ID))){
			
			//Se crea el object Conversion tracker, para el tracking de los open de la app
			IxleNiaConversionTracker conversionTracker = new IxleNiaConversionTracker();
			
			//Se reporta un open de la aplicacion a IxleNia
			conversionTracker.reportAppOpen(activity, parameters.get(PUBLISHER_ID));
			
			//Se crea un nuevo objeto IxleNia Interstitial
			interstitial = new IxleNiaInterstitial(activity, parameters.get(PUBLISHER_ID));
			// The listener wraps the mediation listener so IxleNia load results reach it.
			interstitial.setInterstitialAdListener(new IxleNiaInterstitialListener(listener));
			// The ad is shown from the loaded callback, not here, because it cannot be ready yet.
			interstitial.load();
			
		}else {
			listener.onFailedToReceiveAd();
		}
	}
	
	@Override
	public void showInterstitial() {
		// interstitial is only set by a request carrying a publisher id, so calling this before
		// one throws a NullPointerException.
		if (interstitial.isReady()){
			interstitial.show();
           }
		
	}
	

	// View de AdMob para mostrar el banner. No esta implementado.
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,	Activity activity, String label, String serverParameter, 
			AdSize size, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		// Banners are not supported for this network; failing lets mediation move on.
		listener.onFailedToReceiveAd();
	}
	
	@Override
	public boolean cleanAds() {
		// Returning false reports that this network leaves nothing to clean.
		return false;
	}

	@Override
	public String getPublisher() {
		return AdPublisherProvider.getInstance().getPublisherId();
	}
	
	public class IxleNiaInterstitialListener implements IxleNiaInterstitial.InterstitialAdListener{

		private CustomEventInterstitialListener customEventListener;
		
		public IxleNiaInterstitialListener(
				CustomEventInterstitialListener listener) {
			customEventListener = listener;
		}

		@Override
		public void onInterstitialClicked(IxleNiaInterstitial interstitial) {
			//Metodo no usado. No informar
		}

		@Override
		public void onInterstitialDismissed(IxleNiaInterstitial interstitial) {
			//Metodo no usado. No informar.
		}

		@Override
		public void onInterstitialFailed(IxleNiaInterstitial interstitial,
				IxleNiaErrorCode errorCode) {
			
			Log.d(AdLogTags.TAG, "IXLENIA -> Listener Interstitial -  Se llama al onFailedLoad");
			
			customEventListener.onFailedToReceiveAd();	
		}

		@Override
		public void onInterstitialLoaded(IxleNiaInterstitial interstitial) {
			
			Log.d(AdLogTags.TAG, "IXLENIA -> Listener Interstitial -  Se llama al onSuccessfulLoad");
			
			customEventListener.onReceivedAd();
			// Shows immediately after reporting success, so the ad appears as soon as it loads.
			showInterstitial();
			
		}

		@Override
		public void onInterstitialShown(IxleNiaInterstitial interstitial) {
			//Metodo no usado. No informar.
			
		}
		
	}
}
