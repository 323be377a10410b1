// Stand-in for IxleNia's conversion tracker: with no ad server here, an app open goes nowhere.
package com.ixlenia.mobileads;

import android.content.Context;

public class IxleNiaConversionTracker {

	public void reportAppOpen(Context context, String publisherId) {
	}
}
