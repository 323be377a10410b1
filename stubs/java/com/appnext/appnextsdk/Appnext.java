// Stand-in for the AppNext SDK's bubble: there is no ad server here, so every showBubble() answers
// "no ads", posted to the main looper (the app sets its listeners after calling showBubble()).
package com.appnext.appnextsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appnext {

	private NoAdsInterface noAds;

	public Appnext(Activity activity) {
	}

	public void setAppID(String appId) {
	}

	public void setAdLoadInterface(OnAdLoadInterface listener) {
	}

	public void setNoAdsInterface(NoAdsInterface listener) {
		noAds = listener;
	}

	public void showBubble() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (noAds != null)
					noAds.noAds();
			}
		});
	}

	public void hideBubble() {
	}
}
