/*
 * Adapts the Inneractive SDK to AdMob's custom event banner and interstitial interfaces. A banner
 * request reads the app id from the server parameter, sets SDK timeouts, wraps a new Inneractive
 * banner in a centered layout and lets InneractiveBannerListener report the result to AdMob. An
 * interstitial request stores the activity as context and starts a load through static SDK calls.
 * It builds an InneractiveInterstitialListener whose constructor stores the AdMob listener in the
 * outer interstitialListener field. Interstitial state lives in the SDK's static methods, which
 * showInterstitial and destroy query through isInterstitialReady.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.gi.adslibrary.common.AdLogTags;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAd.IaAdType;
import com.inneractive.api.ads.InneractiveAdListener;
import com.inneractive.api.ads.InneractiveInterstitialAdListener;

import java.util.Map;


/**
 * AdMob custom event adapter for Inneractive, serving both banners and interstitials. An
 * interstitial is shown as soon as it loads, so the mediation layer's own showInterstitial call
 * may find nothing left to show, and then does nothing.
 */
public class InneractiveMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial{

	public static final String CONFIG_TAG = "Inneractive";
	/**
	 * Key looked up in the parsed server parameter map to obtain the Inneractive app id.
	 */
	private static final String APP_ID = "appid";

	/**
	 * Written only by the InneractiveInterstitialListener constructor and read by showInterstitial
	 * to send onPresentScreen; it stays null until an interstitial request gets past the app id
	 * check.
	 */
	private CustomEventInterstitialListener interstitialListener;
	/**
	 * Activity of the latest interstitial request; loading uses the application context, but
	 * showInterstitialAd is given this stored activity.
	 */
	private Context context;
		

	/**
	 * Parse or app id failures are reported at once through the listener; on success nothing is
	 * reported here, and the outcome arrives later through InneractiveBannerListener.
	 */
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest request, Object extras) {
		
		Log.d(AdLogTags.TAG, "INNERACTIVE -> Se pide banner");

		Map<String, String> parameters = checkParameters(serverParameter);
		if(parameters != null){
			String appId = getParameterString(parameters, APP_ID);
			if(appId != null){
				// Both timeouts are set through static SDK calls on every banner request, before
				// the banner view exists, rather than on the banner instance.
				InneractiveAd.Timeout.setConnectionTimeout(3000);		
				InneractiveAd.Timeout.setSocketTimeout(5000);
				
				// The banner is wrapped in a horizontally centered layout, which is handed to the
				// mediation listener once the banner arrives.
				LinearLayout layout = new LinearLayout(activity);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);		
				layout.setOrientation(LinearLayout.VERTICAL);	
										
				InneractiveAd banner = new InneractiveAd(activity, appId, IaAdType.Banner, 0);
				banner.setGravity(Gravity.CENTER_HORIZONTAL);
				layout.addView(banner, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// The listener holds the wrapping layout, so AdMob receives the centered container
				// rather than the bare banner view.
				banner.setInneractiveListener(new InneractiveBannerListener(listener, layout));
								
			}else{
				listener.onFailedToReceiveAd();
			}
		}else{
			listener.onFailedToReceiveAd();
		}						
	}

	/**
	 * The activity is stored before the parameters are checked, so even a request that fails still
	 * replaces context.
	 */
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener,
			Activity activity, String label, String serverParameter,
			MediationAdRequest request, Object extras) {
				
		Log.d(AdLogTags.TAG, "INNERACTIVE -> Se pide interstitial");
		
		context = activity;
		
		Map<String, String> parameters = checkParameters(serverParameter);
		if(parameters != null){
			String appId = getParameterString(parameters, APP_ID);
			if(appId != null){
				// Building the listener here also replaces interstitialListener, so
				// showInterstitial reports to this request's AdMob listener from now on.
				InneractiveAd.loadInterstitialAd(activity.getApplicationContext(), appId, new InneractiveInterstitialListener(listener));
			}else{
				listener.onFailedToReceiveAd();
			}
		}else{
			listener.onFailedToReceiveAd();
		}			
	}

	@Override
	public void showInterstitial() {
		// Without a ready ad or a stored context nothing is shown.
		if (InneractiveAd.isInterstitialReady() && context != null){
			Log.d(AdLogTags.TAG, "INNERACTIVE -> Show Interstitial");		
			InneractiveAd.showInterstitialAd(context);
			if(interstitialListener != null) interstitialListener.onPresentScreen();
		}
	}
	

	/**
	 * Always reports that nothing was closed; banners are not hidden by this adapter.
	 */
	@Override
	public boolean cleanAds() {
		return false;
	}

	@Override
	public String getPublisher() {
		return null;
	}
	
	/**
	 * Only an interstitial that is ready is cleaned; banners created by requestBannerAd are not
	 * touched.
	 */
	@Override
	public void destroy() {
		if (InneractiveAd.isInterstitialReady()) InneractiveAd.cleanInterstitialAd();		
	}
	
	/**
	 * Maps Inneractive banner events onto AdMob: a received ad passes the wrapping view to
	 * onReceivedAd, failure and default ads become onFailedToReceiveAd, and click, expand and
	 * resize events are ignored.
	 */
	public class InneractiveBannerListener implements InneractiveAdListener{
		
		private CustomEventBannerListener listener;
		private View bannerAd;
		
		public InneractiveBannerListener(CustomEventBannerListener listener, View bannerAd){
			this.listener = listener;
			this.bannerAd = bannerAd;
		}
		
		@Override
		public void onIaAdClicked() {
			
		}

		@Override
		public void onIaAdExpand() {
			
		}

		@Override
		public void onIaAdExpandClosed() {
			
		}

		@Override
		public void onIaAdFailed() {	
			Log.d(AdLogTags.TAG, "INNERACTIVE -> onIaAdFailed");
			listener.onFailedToReceiveAd();						
		}

		@Override
		public void onIaAdReceived() {
			listener.onReceivedAd(bannerAd);		
			Log.d(AdLogTags.TAG, "INNERACTIVE -> onIaAdReceived");
		}

		@Override
		public void onIaAdResize() {
			
		}

		@Override
		public void onIaAdResizeClosed() {
			
		}

		@Override
		public void onIaDefaultAdReceived() {
			// A default (house) banner is treated as no fill, as for interstitials.
			listener.onFailedToReceiveAd();
		}
		
		
	}	
	
	/**
	 * Constructing this listener also publishes the AdMob listener to the outer instance, so
	 * showInterstitial can report present to the most recent request.
	 */
	public class InneractiveInterstitialListener implements InneractiveInterstitialAdListener{

		private CustomEventInterstitialListener listener;
					
		public InneractiveInterstitialListener(CustomEventInterstitialListener listener){
			this.listener = listener;
			interstitialListener = listener;
		}			

		@Override
		public void onIaDefaultInterstitialAdLoaded() {
			Log.d(AdLogTags.TAG, "INNERACTIVE -> onIaDefaultInterstitialAdLoaded");
			listener.onFailedToReceiveAd();	
		}

		/**
		 * Dismissal is forwarded so AdMob learns the full screen ad has closed.
		 */
		@Override
		public void onIaDismissScreen() {
			Log.d(AdLogTags.TAG, "INNERACTIVE -> onIaDismissScreen");
			listener.onDismissScreen();
		}

		@Override
		public void onIaFailedToLoadInterstitialAd() {
			Log.d(AdLogTags.TAG, "INNERACTIVE -> onIaFailedToLoadInterstitialAd");
			listener.onFailedToReceiveAd();			
		}

		@Override
		public void onIaInterstitialAdClicked() {
			Log.d(AdLogTags.TAG, "INNERACTIVE -> onIaInterstitialAdClicked");
			
		}

		/**
		 * showInterstitial runs before onReceivedAd, so when the show succeeds, onPresentScreen
		 * reaches the AdMob listener before the receive callback does.
		 */
		@Override
		public void onIaInterstitialAdLoaded() {
			Log.d(AdLogTags.TAG, "INNERACTIVE -> onIaInterstitialAdLoaded");
			showInterstitial();
			listener.onReceivedAd();
		}	
		
	}
	
	
}
