package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.Markets;

/**
 * Splash of the other stores, free edition.
 */
public abstract class ExternalMarketDefaultSplash extends MarketSplash {

	protected ExternalMarketDefaultSplash() {
		// false is the free edition: ads and purchases follow the remote config.
		super(Markets.Store.External, false);
	}
}
