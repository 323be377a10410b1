// Stand-in for the licensing library's answer callback (see LicenseChecker): the one answer the
// stand-in gives, "not licensed".
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

	void dontAllow();
}
