package com.gi.androidmarket.billing.market;

/**
 * Entry point of the store billing library: the app hands in its billing configuration.
 */
public final class MarketBilling {

	/** The app's billing settings. */
	public interface Configuration {
		/** The Base64 X.509 RSA key that signs the store's purchase data, or null. */
		String getPublicKey();
	}

	/**
	 * One per process; null until init is called.
	 */
	private static Configuration configuration;

	private MarketBilling() {
	}

	/** Keeps the configuration; calling it again replaces it. */
	public static void init(Configuration config) {
		configuration = config;
	}
}
