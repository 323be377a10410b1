// Stand-in for the store's licence checker (the licensing library that asks the store whether
// this copy was bought, keyed by the app's public key). There is no licence server here: every
// check is answered "not licensed", posted to the main thread as a real answer would come.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

	public LicenseChecker(Context context, String publicKey) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow();
			}
		});
	}
}
