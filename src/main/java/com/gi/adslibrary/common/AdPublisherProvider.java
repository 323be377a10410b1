package com.gi.adslibrary.common;

/**
 * Holds the publisher id an ad network reports as its own; the app sets it when it knows it.
 */
public class AdPublisherProvider {

	private static final AdPublisherProvider instance = new AdPublisherProvider();

	private String publisherId;

	protected AdPublisherProvider() {
	}

	public static AdPublisherProvider getInstance() {
		return instance;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
}
