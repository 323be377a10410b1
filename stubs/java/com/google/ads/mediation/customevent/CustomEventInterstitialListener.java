// Stand-in for AdMob's com.google.ads.mediation.customevent.CustomEventInterstitialListener.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
	void onReceivedAd();
}
