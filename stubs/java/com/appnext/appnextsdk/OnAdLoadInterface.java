// Stand-in for the AppNext SDK's "ad loaded" callback.
package com.appnext.appnextsdk;

public interface OnAdLoadInterface {
	void adLoaded();
}
