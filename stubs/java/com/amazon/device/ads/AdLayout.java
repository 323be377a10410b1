// Stand-in for the Amazon Mobile Ads SDK's banner view: there is no ad server here, so every load
// answers "no fill" to its listener, posted to the main looper.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

	private AdListener listener;

	public AdLayout(Activity activity) {
		super(activity);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(AdLayout.this, new AdError("No fill"));
			}
		});
		return true;
	}
}
