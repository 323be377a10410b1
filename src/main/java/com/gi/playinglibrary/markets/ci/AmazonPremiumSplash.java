package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.Markets;

/**
 * Splash of the Amazon Appstore, premium (paid) edition.
 */
public abstract class AmazonPremiumSplash extends MarketSplash {

	protected AmazonPremiumSplash() {
		// true is premium: startGame turns ads and in-app buying off.
		super(Markets.Store.Amazon, true);
	}
}
