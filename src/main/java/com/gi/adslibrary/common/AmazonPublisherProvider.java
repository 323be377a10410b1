package com.gi.adslibrary.common;

/**
 * The publisher id for Amazon.
 */
public class AmazonPublisherProvider extends AdPublisherProvider {

	private static final AmazonPublisherProvider instance = new AmazonPublisherProvider();

	public static AmazonPublisherProvider getInstance() {
		return instance;
	}
}
