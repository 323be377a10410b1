/*
 * Connects InMobi to AdMob mediation. A banner request only initializes the SDK with the publisher
 * id and then reports failure. An interstitial request initializes the SDK, creates an
 * IMInterstitial, attaches a listener, loads it and calls show. The listener forwards dismissal,
 * failure, leaving the app and screen presentation to the mediation listener, and on load reports
 * success and shows the ad. The interstitial field is shared by the listener, showInterstitial,
 * onShowAd and destroy, and always holds the one made by the latest request.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * Mediation custom event for InMobi; interstitials load and show, banner requests only initialize
 * the SDK and then fail.
 */
public class InMobiMediationEvent extends BasicMediationEvent 
	implements CustomEventBanner, CustomEventInterstitial{
	
	public static final int AD_REQUEST_FAILED = 102;
	public static final int AD_REQUEST_SUCCEEDED = 101;
	public static final int ON_CLICK = 106;
	public static final int ON_DISMISS_MODAL_AD = 104;
	public static final int ON_LEAVE_APP = 105;
	public static final int ON_SHOW_MODAL_AD = 103;
	
	private static final String TAG = InMobiMediationEvent.class.getSimpleName();
	
	private static final String PUBLISHER_ID = "publisherid";
	
	private IMBanner mIMAdView;
	
	/**
	 * Replaced on each interstitial request that has a publisher id.
	 */
	private IMInterstitial mIMAdInterstitial;
	
	private Handler handler;

	// View de AdMob para mostrar el banner.
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,	Activity activity, String label, String serverParameter, 
			AdSize size, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		
		Map<String, String> parameters= checkParameters(serverParameter);
		
		String publisher = getParameterString(parameters, PUBLISHER_ID);
		
		if (publisher != null) {
			
			// Only initializes the SDK; no banner is loaded, so mediation moves on.
			InMobi.initialize(activity, publisher); 
			listener.onFailedToReceiveAd();
			
		}else{
			listener.onFailedToReceiveAd();
		}
		
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra) {
		
		Map<String, String> parameters= checkParameters(serverParameter);
		String publisher = getParameterString(parameters, PUBLISHER_ID);
		
		// Initialization runs before the null check, so it happens even when no publisher id was
		// found.
		InMobi.initialize(activity, publisher);
		
		if (publisher != null) {
			mIMAdInterstitial = new IMInterstitial(activity, publisher);
			
			// The listener is set before loadInterstitial so the load result reaches mediation.
			mIMAdInterstitial.setIMInterstitialListener(new InMobiInterstitialListener(listener));
			
			mIMAdInterstitial.loadInterstitial();
			mIMAdInterstitial.show();
			
		}else{
			listener.onFailedToReceiveAd();
		}
	}
	

	@Override
	public void showInterstitial() {
		// Shows only when the SDK reports the ad as ready; in any other state nothing happens.
		if (mIMAdInterstitial.getState() == IMInterstitial.State.READY){
			   mIMAdInterstitial.show();
	    }
	}
	
	
	@Override
	public void destroy() {
		
		// Each object is destroyed only if this instance created it.
		if (mIMAdView != null) {
			mIMAdView.destroy();
		}
		
		if (mIMAdInterstitial != null) {
			mIMAdInterstitial.destroy();
		}
		
	}
	
	@Override
	public boolean cleanAds() {
		return true;
	}
	
	/**
	 * Turns a "{width,height}" string in dp into pixel layout params: "{320,50}" at density 1.5
	 * gives 320*1.5+0.5 = 480.5, truncated to 480, and 50*1.5+0.5 = 75.5, truncated to 75; adding
	 * 0.5 rounds positive values to the nearest pixel.
	 */
	private android.widget.LinearLayout.LayoutParams getLayoutParams(Activity act, String adSize) {
		
		// The Following snippet is used to calculate the display density of device
		final float scale = act.getResources().getDisplayMetrics().density;

		adSize = adSize.replace("{", "");

		adSize = adSize.replace("}", "");

		// Limit 2 keeps any further commas in the second part, which parseInt then rejects; input
		// without a comma leaves one element, so reading size[1] throws.
		String[] size = adSize.split(",", 2);

		int width = (int) ((Integer.parseInt(size[0])) * scale + 0.5f);

		int height = (int) ((Integer.parseInt(size[1])) * scale + 0.5f);

		return new LinearLayout.LayoutParams(width, height);
	}
	
	@Override
	public String getPublisher() {
		return null;
	}


    /**
     * Shows the interstitial if one has been created.
     *
     * @param v - View that triggered the call
     */
    public void onShowAd(View v) {
      // Shows without checking the ready state, unlike showInterstitial.
      if (mIMAdInterstitial != null){
        mIMAdInterstitial.show();
      }
    }

	
    private class InMobiInterstitialListener implements IMInterstitialListener{

		private CustomEventInterstitialListener customEventListener;
			
			public InMobiInterstitialListener(
					CustomEventInterstitialListener listener) {
				customEventListener = listener;
			}
			
			@Override
			public void onDismissInterstitialScreen(
					IMInterstitial ad) {
				// called after interstitial is dismissed
				customEventListener.onDismissScreen();
				
			}

			@Override
			public void onInterstitialInteraction(
					IMInterstitial ad, Map<String, String> params) {
				// Interstitial is interacted by the user
				
			}

			@Override
			public void onInterstitialFailed(
					IMInterstitial ad, IMErrorCode code) {
				// interstitial failed
				
				customEventListener.onFailedToReceiveAd();	
			}

			@Override
			public void onInterstitialLoaded(IMInterstitial ad) {
				
				customEventListener.onReceivedAd();
				// Uses the outer field, not the ad argument, so a newer request's interstitial
				// would be shown instead.
				mIMAdInterstitial.show();	
			}

			@Override
			public void onLeaveApplication(
					IMInterstitial ad) {
				// Maps InMobi's leave-application event onto the mediation callback of the same
				// meaning.
				customEventListener.onLeaveApplication();
			}

			@Override
			public void onShowInterstitialScreen(
					IMInterstitial ad) {
				// ad is rendered and shown
				customEventListener.onPresentScreen();
			}

	}
    
  
}
