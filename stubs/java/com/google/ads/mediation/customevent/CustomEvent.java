// Stand-in for AdMob's com.google.ads.mediation.customevent.CustomEvent: base of the custom events.
package com.google.ads.mediation.customevent;

public interface CustomEvent {
	void destroy();
}
