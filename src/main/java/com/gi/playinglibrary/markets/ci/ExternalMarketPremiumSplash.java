package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.Markets;

/**
 * Splash of the other stores, premium (paid) edition.
 */
public abstract class ExternalMarketPremiumSplash extends MarketSplash {

	protected ExternalMarketPremiumSplash() {
		// true is premium: startGame turns ads and in-app buying off.
		super(Markets.Store.External, true);
	}
}
