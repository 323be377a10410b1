package com.gi.adslibrary.common;

/**
 * The publisher id an ad network reports as its own. No network here has one: nothing gives the
 * app an id, so it is null.
 */
public class AdPublisherProvider {

	private static final AdPublisherProvider instance = new AdPublisherProvider();

	/**
	 * Protected so that named subclasses can exist; getInstance() always returns this one base
	 * instance.
	 */
	protected AdPublisherProvider() {
	}

	public static AdPublisherProvider getInstance() {
		return instance;
	}

	public String getPublisherId() {
		return null;
	}
}
