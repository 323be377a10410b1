package com.gi.playinglibrary.markets.ci;

/**
 * Splash of the Google Play store, premium (paid) edition.
 */
public abstract class GooglePlayPremiumSplash extends GooglePlaySplash {

	protected GooglePlayPremiumSplash() {
		// true is premium: startGame turns ads and in-app buying off.
		super(true);
	}
}
