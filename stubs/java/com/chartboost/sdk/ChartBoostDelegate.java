// Stand-in for the ChartBoost SDK's delegate: the app overrides what it wants to hear.
package com.chartboost.sdk;

import android.view.View;

public class ChartBoostDelegate {

	public void didFailToLoadInterstitial() {
	}

	public boolean shouldDisplayInterstitial(View view) {
		return true;
	}
}
