package com.gi.playinglibrary.markets.ci.extension;

import com.gi.expansionfileslibrary.model.ExpansionFile;
import com.gi.playinglibrary.markets.ci.GooglePlayDefaultSplash;

/**
 * Splash of the Google Play store, free edition with expansion files: the game starts when
 * each of them is in place.
 */
public abstract class GooglePlayDefaultExtensionFileSplash extends GooglePlayDefaultSplash {

	@Override
	public abstract ExpansionFile[] getExpansionFiles();

	public abstract int getExpansionFileVersion();

	@Override
	public abstract String getPublicKey();
}
