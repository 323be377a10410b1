package com.gi.playinglibrary.markets.ci;

/**
 * Splash of the Google Play store, free edition.
 */
public abstract class GooglePlayDefaultSplash extends GooglePlaySplash {

	protected GooglePlayDefaultSplash() {
		// false is the free edition: ads and purchases follow the remote config.
		super(false);
	}
}
