// Stand-in for the StartApp SDK's ad: there is no ad server here, so every load answers "failed to
// receive", posted to the main looper, and the ad is never ready.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd extends Ad {

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
	}

	public boolean isReady() {
		return false;
	}

	public void showAd() {
	}
}
