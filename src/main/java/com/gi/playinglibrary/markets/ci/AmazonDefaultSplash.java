package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.Markets;

/**
 * Splash of the Amazon Appstore, free edition.
 */
public abstract class AmazonDefaultSplash extends MarketSplash {

	protected AmazonDefaultSplash() {
		// false is the free edition: ads and purchases follow the remote config.
		super(Markets.Store.Amazon, false);
	}
}
