// Stand-in for AdMob's com.google.ads.mediation.customevent.CustomEventListener.
package com.google.ads.mediation.customevent;

public interface CustomEventListener {
	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();

	void onLeaveApplication();
}
