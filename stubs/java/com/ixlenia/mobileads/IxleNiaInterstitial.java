// Stand-in for IxleNia's interstitial: there is no ad server here, so every load answers NO_FILL,
// posted to the main looper, and the ad is never ready.
package com.ixlenia.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IxleNiaInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(IxleNiaInterstitial interstitial);

		void onInterstitialFailed(IxleNiaInterstitial interstitial, IxleNiaErrorCode errorCode);

		void onInterstitialShown(IxleNiaInterstitial interstitial);

		void onInterstitialClicked(IxleNiaInterstitial interstitial);

		void onInterstitialDismissed(IxleNiaInterstitial interstitial);
	}

	private InterstitialAdListener listener;

	public IxleNiaInterstitial(Activity activity, String publisherId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onInterstitialFailed(IxleNiaInterstitial.this, IxleNiaErrorCode.NO_FILL);
			}
		});
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
