package com.gi.adslibrary.common;

/**
 * Log tag shared by the ads library.
 */
public class AdLogTags {

	public static final String TAG = "AdsLibrary";

	/**
	 * Protected: the class holds only its tag and is not meant to be created.
	 */
	protected AdLogTags() {
	}
}
