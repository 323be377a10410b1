// Stand-in for AdMob's com.google.ads.mediation.customevent.CustomEventBanner.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner extends CustomEvent {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter,
			AdSize size, MediationAdRequest mediationAdRequest, Object customEventExtra);
}
