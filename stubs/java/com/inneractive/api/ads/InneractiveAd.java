// Stand-in for the Inneractive SDK: there is no ad server here, so a banner answers "no fill" once
// its listener is set and an interstitial load answers "failed to load", each posted to the main
// looper; no interstitial is ever ready.
package com.inneractive.api.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class InneractiveAd extends LinearLayout {

	public enum IaAdType {
		Banner
	}

	/**
	 * Ignored here, unlike the Inneractive SDK, which applies these timeouts to ad requests.
	 */
	public static final class Timeout {
		private Timeout() {
		}

		public static void setConnectionTimeout(int ms) {
		}

		public static void setSocketTimeout(int ms) {
		}
	}

	public InneractiveAd(Context context, String appId, IaAdType type, int reloadSeconds) {
		super(context);
	}

	public void setInneractiveListener(final InneractiveAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onIaAdFailed();
			}
		});
	}

	public static void loadInterstitialAd(Context context, String appId, final InneractiveInterstitialAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onIaFailedToLoadInterstitialAd();
			}
		});
	}

	public static boolean isInterstitialReady() {
		return false;
	}

	public static void showInterstitialAd(Context context) {
	}

	public static void cleanInterstitialAd() {
	}
}
