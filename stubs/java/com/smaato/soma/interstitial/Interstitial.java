// Stand-in for the Smaato SDK's interstitial: there is no ad server here, so every load answers
// "failed to load", posted to the main looper, and there is never anything to show.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {

	private final AdSettings adSettings = new AdSettings();
	private InterstitialAdListener listener;

	public Interstitial(Context context) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onFailedToLoadAd();
			}
		});
	}

	public void show() {
	}
}
