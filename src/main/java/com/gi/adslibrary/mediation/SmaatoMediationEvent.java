/*
 * Adapts the Smaato SDK to AdMob's custom event banner and interstitial interfaces. A banner
 * request parses integer publisher and adspace ids, hides any previous banner through cleanAds and
 * builds a new BannerView. It sizes the view in pixels from dp according to the requested AdSize
 * and loads it asynchronously. The banner and bannerRequested fields are shared by
 * requestBannerAd, SmaatoListener and cleanAds: the flag blocks new loads until the listener or
 * cleanAds clears it. An interstitial request builds a new Interstitial whose listener shows it as
 * soon as it is ready and then reports it received.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.gi.adslibrary.common.AdLogTags;
import com.gi.adslibrary.util.PublisherConfig;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.Map;


public class SmaatoMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial{

	/**
	 * Used only by the interstitial error log; every other log here uses AdLogTags.TAG.
	 */
	private static final String TAG = SmaatoMediationEvent.class.getSimpleName();

	/**
	 * Both id keys are read with getParameterInt, so their values must parse as integers.
	 */
	private static final String PUBLISHER_ID = "publisherid";
	private static final String ADSPACE_ID = "adspaceid";	
	/**
	 * Each instance has its own banner and in-flight flag.
	 */
	private BannerView banner;
	/**
	 * Set after asyncLoadNewBanner starts and cleared by SmaatoListener on either outcome or by
	 * cleanAds. While it is true, requestBannerAd returns without calling the listener at all.
	 */
	private boolean bannerRequested = false;

	/**
	 * Replaced on each interstitial request; showInterstitial dereferences it, so a request must
	 * have run first.
	 */
	private Interstitial interstitial;

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, 
			String label, String serverParameters, AdSize adSize, MediationAdRequest request, Object extras) {	

		Log.d(AdLogTags.TAG, "SMAATO -> Se pide banner");
		
		Map<String, String> parameters = checkParameters(serverParameters);

		if(parameters != null){
			Integer publisherId = getParameterInt(parameters, PUBLISHER_ID);
			Integer adspaceId = getParameterInt(parameters, ADSPACE_ID);

			// Missing IDs, or IDs of zero or below, fail the request.
			if(publisherId != null && adspaceId != null && publisherId > 0 && adspaceId > 0){
				// A banner request already in progress is left to finish
				if(!bannerRequested){

					// Hides any previous banner before replacing the reference.
					cleanAds();
					
					banner = new BannerView(activity);			
					banner.getAdSettings().setPublisherId(publisherId);
					banner.getAdSettings().setAdspaceId(adspaceId);
					banner.getAdSettings().setAdType(AdType.ALL);

					// Only IAB_LEADERBOARD gets the large size; every other AdSize falls to the
					// 320x50 dp default branch.
					if(adSize == AdSize.IAB_LEADERBOARD){
						// With 2.0 density, 728x90 dp becomes 1456x180 px.
						banner.setLayoutParams(new FrameLayout.LayoutParams((int) dpToPixels(activity, 728f),(int) dpToPixels(activity, 90f)));
						banner.getAdSettings().setAdDimension(AdDimension.LEADERBOARD);
					}else{
						// With 1.5 density, 320x50 dp becomes 480x75 px.
						banner.setLayoutParams(new FrameLayout.LayoutParams((int) dpToPixels(activity, 320f),(int) dpToPixels(activity, 50f)));
						banner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
					}
					
					banner.getUserSettings().setCOPPA(true);
					banner.setAutoReloadEnabled(false);

					banner.addAdListener(new SmaatoListener(listener));				
					banner.asyncLoadNewBanner();

					// Set only after the load has been started, so a request that fails validation
					// never blocks later ones.
					bannerRequested = true;
				}
			}else{
				listener.onFailedToReceiveAd();
			}
		}else{
			listener.onFailedToReceiveAd();
		}		
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameters, MediationAdRequest request, Object extras) {

		Debugger.setDebugMode(1);	

		Map<String, String> parameters = checkParameters(serverParameters);

		Integer publisherId = getParameterInt(parameters, PUBLISHER_ID);
		Integer adspaceId = getParameterInt(parameters, ADSPACE_ID);

		// Both IDs must be numbers; otherwise the request fails.
		if(publisherId != null && adspaceId != null){
			// Each request creates a fresh Interstitial with its own listener, and the previous
			// instance is dropped.
			interstitial = new Interstitial(activity);

			interstitial.setInterstitialAdListener(new SmaatoInterstitialListener(listener));
			interstitial.getAdSettings().setPublisherId(publisherId);
			interstitial.getAdSettings().setAdspaceId(adspaceId);
			interstitial.asyncLoadNewBanner();
		}else{
			Log.d(TAG, "SMAATO -> Error request interstitial");
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void showInterstitial() {
		interstitial.show();
	}

	/**
	 * Multiplies dp by the display density through applyDimension; callers cast the result to int,
	 * which truncates, so 50 dp at 1.33 density gives 66.5 and then 66 px.
	 */
	private float dpToPixels(Context context, float dp){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * Only load failure and readiness reach AdMob; closing, showing and landing page events are
	 * just logged, so AdMob gets no dismiss callback from this listener.
	 */
	private class SmaatoInterstitialListener implements InterstitialAdListener{

		private CustomEventInterstitialListener listener;

		public SmaatoInterstitialListener(CustomEventInterstitialListener listener){
			this.listener = listener;
		}		

		@Override
		public void onFailedToLoadAd() {
			Log.d(AdLogTags.TAG, "SMAATO -> onFailedToLoadAd");
			listener.onFailedToReceiveAd();
		}

		@Override
		public void onReadyToShow() {
			Log.d(AdLogTags.TAG, "SMAATO -> onReadyToShow");
			// Shows first and reports second, matching the show-on-load behaviour of the
			// Inneractive adapter.
			showInterstitial();
			listener.onReceivedAd();
		}

		@Override
		public void onWillClose() {
			Log.d(AdLogTags.TAG, "SMAATO -> onWillClose");				
		}

		@Override
		public void onWillOpenLandingPage() {
			Log.d(AdLogTags.TAG, "SMAATO -> onWillOpenLandingPage"); 			
		}

		@Override
		public void onWillShow() {
			Log.d(AdLogTags.TAG, "SMAATO -> onWillShow"); 			
		}
	}

	/**
	 * Reports a banner result to AdMob and releases the in-flight flag, so exactly one outcome is
	 * delivered per load started.
	 */
	public class SmaatoListener implements AdListenerInterface {

		private CustomEventBannerListener listener;

		public SmaatoListener(CustomEventBannerListener listener){
			this.listener = listener;
		}

		@Override
		public void onReceiveAd(AdDownloaderInterface downloader,ReceivedBannerInterface banner) {
			
			// A null banner or any status other than SUCCESS is treated as no fill.
			if(banner != null && banner.getStatus() == BannerStatus.SUCCESS){
				Log.d(AdLogTags.TAG, "SMAATO -> Listener Banner - Se llama a onReceiveAd Success");
				// Passes this instance's banner.
				listener.onReceivedAd(SmaatoMediationEvent.this.banner);
			}else{
				Log.d(AdLogTags.TAG, "SMAATO -> Listener Banner - Se llama a onReceiveAd Failure");
				listener.onFailedToReceiveAd();
			}
			// Cleared after both outcomes so the next requestBannerAd can start a load.
			bannerRequested = false;
		}
	}

	@Override
	public String getPublisher() {
		// The publisher id comes from the shared PublisherConfig singleton rather than from the
		// server parameters.
		return PublisherConfig.getInstance().getPublisherId();
	}

	/**
	 * Returns true whenever a banner reference exists, even one already hidden; the view is only
	 * set to GONE and the reference is kept. Clearing the flag lets a new request proceed even if
	 * a previous load never answered.
	 */
	@Override
	public boolean cleanAds() {

		boolean isClosed = false;
		
		if(banner != null){
			isClosed = true;
			banner.setVisibility(View.GONE);

		}			
		
		bannerRequested = false;

		return isClosed;
	}	

	/**
	 * Neither the banner nor the interstitial is released here.
	 */
	@Override
	public void destroy() {
	}
}
