// Stand-in for AdMob's com.google.ads.mediation.customevent.CustomEventBannerListener.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
	void onReceivedAd(View view);
}
