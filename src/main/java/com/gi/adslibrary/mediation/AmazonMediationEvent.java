/*
 * Adapts Amazon banner ads to the AdMob custom-event mediation interface, while interstitial
 * requests fail at once so mediation moves on. A banner request reads a publisher key and optional
 * test and debug flags from the server parameter string. It then sets the process-wide
 * AdRegistration options, builds an AdLayout and attaches a listener that forwards the load result
 * to the mediation listener. The remaining lifecycle methods do nothing, and the publisher id
 * comes from a singleton provider rather than the request.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.gi.adslibrary.common.AdLogTags;
import com.gi.adslibrary.common.AmazonPublisherProvider;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

public class AmazonMediationEvent extends BasicMediationEvent 
		implements CustomEventBanner, CustomEventInterstitial{
	
	private static final String TAG = AmazonMediationEvent.class.getSimpleName();
	/**
	 * Keys looked up in the map parsed from the server parameter string.
	 */
	private static final String PUBLISHER_ID = "publisherid";
	private static final String ENABLE_TESTING = "testenabled";
	private static final String ENABLE_DEBUG = "debugenabled";

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,	Activity activity, String label, String serverParameter, 
			AdSize size, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		
		Log.d(AdLogTags.TAG, "AMAZON -> Se llama no mostrar anuncio");	
		
		Map<String, String> parameters= checkParameters(serverParameter);
		
		String publisher = getParameterString(parameters, PUBLISHER_ID);
		
		// Without a publisher key no SDK setting is touched and failure is reported straight away.
		if (publisher != null) {
			
			Boolean testEnabled = getParameterBoolean(parameters, ENABLE_TESTING);
			
			// A missing flag counts as false; testing is set explicitly on every request so a
			// value from an earlier request does not carry over in the global registration.
			if(testEnabled != null && testEnabled){
				AdRegistration.enableTesting(true);
			}else{
				AdRegistration.enableTesting(false);
			}
			
			Boolean enableDebug = getParameterBoolean(parameters, ENABLE_DEBUG);
			
			// Logging follows the same rule as testing: null or false turns it off.
			if(enableDebug != null && enableDebug){
				AdRegistration.enableLogging(true);
			}else{
				AdRegistration.enableLogging(false);
			}
			
			// Any exception from key setup, view creation or loading is turned into a failure
			// report instead of escaping to the caller.
			try {
				AdRegistration.setAppKey(publisher);
				// Crear el ad.
				AdLayout adView = new AdLayout(activity);

				// Full parent width, height wrapped to the ad content and centered.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				adView.setLayoutParams(layoutParams);
	
				// The listener is attached before loadAd so the load outcome reaches the mediation
				// listener.
				adView.setListener(new AmazonBannerAdListener(listener));
				
				// Llamar a loadAd.
			    AdTargetingOptions adOptions = new AdTargetingOptions();
			    // The result does not come back from this call; it arrives through
			    // AmazonBannerAdListener.
			    adView.loadAd(adOptions);
			   
			} catch (Exception e) {
				listener.onFailedToReceiveAd();
		        Log.e(AdLogTags.TAG, "Exception thrown: " + e.toString());
	        }
		}else{
			listener.onFailedToReceiveAd();
		}
	}
	
	/**
	 * Interstitials are not served by this network; reporting failure lets mediation continue with
	 * the next network.
	 */
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra) {
		//No disponible de momento, forzamos el fallo para que continue por donde corresponda.
		listener.onFailedToReceiveAd();
	}
	
	/**
	 * Forwards Amazon banner callbacks to the mediation banner listener; expand and collapse
	 * events are ignored.
	 */
	public class AmazonBannerAdListener implements AdListener{
		
		
		private CustomEventBannerListener customEventListener;
		
		public AmazonBannerAdListener(
				CustomEventBannerListener listener) {
			customEventListener = listener;
		}

		@Override
		public void onAdCollapsed(AdLayout view) {
			
		}

		@Override
		public void onAdExpanded(AdLayout view) {
			
		}

		@Override
		public void onAdFailedToLoad(AdLayout view, AdError error) {
			Log.d(AdLogTags.TAG, "AMAZON -> Listener Banner - Fallo al mostrar anuncio " + error.getMessage());
			
			customEventListener.onFailedToReceiveAd();
			
		}

		@Override
		public void onAdLoaded(AdLayout view, AdProperties adProperties) {
			Log.d(AdLogTags.TAG, "AMAZON -> Listener Banner - Anuncio recibido");
			
			// The AdLayout itself is handed to mediation as the banner view to display.
			customEventListener.onReceivedAd(view);
			
		};
	}
	/**
	 * Nothing is held to release, so cleanup reports true.
	 */
	@Override
	public boolean cleanAds() {
		return true;
	}

	@Override
	public String getPublisher() {
		// Returns the id kept by the provider singleton, not the key parsed in requestBannerAd.
		return AmazonPublisherProvider.getInstance().getPublisherId();
	}

	@Override
	public void destroy() {
	}

	@Override
	public void showInterstitial() {
	}
}
