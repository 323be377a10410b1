// Stand-in for the AppNext SDK's "no ads" callback.
package com.appnext.appnextsdk;

public interface NoAdsInterface {
	void noAds();
}
