package com.gi.playinglibrary.billing;

import com.gi.androidmarket.billing.market.MarketBilling;

/**
 * The billing configuration the play screen hands to MarketBilling.
 */
public final class BillingConfig {

	private BillingConfig() {
	}

	public static MarketBilling.Configuration getConfiguration() {
		// Always the one shared PlayingBillingConfig, whose public key is null.
		return PlayingBillingConfig.getInstance();
	}
}
