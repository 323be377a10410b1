// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: with no ad server here, the global
// settings have nothing to act on.
package com.amazon.device.ads;

public final class AdRegistration {

	private AdRegistration() {
	}

	public static void enableTesting(boolean enabled) {
	}

	public static void enableLogging(boolean enabled) {
	}

	public static void setAppKey(String key) {
	}
}
