// Stand-in for the Inneractive SDK's interstitial listener.
package com.inneractive.api.ads;

public interface InneractiveInterstitialAdListener {
	void onIaDefaultInterstitialAdLoaded();

	void onIaDismissScreen();

	void onIaFailedToLoadInterstitialAd();

	void onIaInterstitialAdClicked();

	void onIaInterstitialAdLoaded();
}
