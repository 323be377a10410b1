package com.gi.adslibrary.common;

/**
 * The publisher id provider under the name the Amazon event uses; getInstance() is the shared one.
 */
public class AmazonPublisherProvider extends AdPublisherProvider {

	/**
	 * Never created: AmazonPublisherProvider.getInstance() returns the shared base instance.
	 */
	private AmazonPublisherProvider() {
	}
}
