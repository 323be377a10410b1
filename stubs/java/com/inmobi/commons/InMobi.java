// Stand-in for the InMobi SDK's initialisation: with no ad server here there is nothing to set up.
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi {

	private InMobi() {
	}

	public static void initialize(Activity activity, String appId) {
	}
}
