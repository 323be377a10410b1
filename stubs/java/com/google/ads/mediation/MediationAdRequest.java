// Stand-in for AdMob's com.google.ads.mediation.MediationAdRequest: the app's events are handed null.
package com.google.ads.mediation;

public class MediationAdRequest {
}
