package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.Markets;

/**
 * Splash of the Samsung store, free edition.
 */
public abstract class SamsungDefaultSplash extends MarketSplash {

	protected SamsungDefaultSplash() {
		super(Markets.Store.Samsung, false);
	}
}
