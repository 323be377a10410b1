package com.gi.playinglibrary.billing;

import com.gi.androidmarket.billing.market.MarketBilling;

/**
 * The library's billing settings: the key that verifies the store's signed purchase data. It is
 * unset until the app sets it, and without it no purchase verifies.
 */
public final class PlayingBillingConfig implements MarketBilling.Configuration {

	private static final PlayingBillingConfig INSTANCE = new PlayingBillingConfig();

	private volatile String publicKey;

	private PlayingBillingConfig() {
	}

	public static PlayingBillingConfig getInstance() {
		return INSTANCE;
	}

	@Override
	public String getPublicKey() {
		return publicKey;
	}

	/** @param publicKey the Base64 X.509 RSA key of the app's store listing */
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
