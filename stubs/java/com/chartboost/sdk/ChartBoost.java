// Stand-in for the ChartBoost SDK's shared instance: there is no ad server here, so every
// showInterstitial() tells the delegate that loading failed, posted to the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ChartBoost {

	private static ChartBoost shared;
	private ChartBoostDelegate delegate;

	public static synchronized ChartBoost getSharedChartBoost(Context context) {
		if (shared == null)
			shared = new ChartBoost();
		return shared;
	}

	public void setAppId(String appId) {
	}

	public void setAppSignature(String signature) {
	}

	public void setDelegate(ChartBoostDelegate delegate) {
		this.delegate = delegate;
	}

	public void install() {
	}

	public void showInterstitial() {
		final ChartBoostDelegate target = delegate;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (target != null)
					target.didFailToLoadInterstitial();
			}
		});
	}
}
