package com.gi.playinglibrary.billing;

import com.gi.androidmarket.billing.market.MarketBilling;

/**
 * The library's billing settings: the key that verifies the store's signed purchase data. It is
 * unset, and without it no purchase verifies.
 */
public final class PlayingBillingConfig implements MarketBilling.Configuration {

	/**
	 * Created when the class loads, so getInstance() needs no lock and always returns this same
	 * object.
	 */
	private static final PlayingBillingConfig INSTANCE = new PlayingBillingConfig();

	private PlayingBillingConfig() {
	}

	public static PlayingBillingConfig getInstance() {
		return INSTANCE;
	}

	@Override
	public String getPublicKey() {
		return null;
	}
}
