package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.Markets;

/**
 * Splash of the Nook store, free edition.
 */
public abstract class NookDefaultSplash extends MarketSplash {

	protected NookDefaultSplash() {
		super(Markets.Store.Nook, false);
	}
}
