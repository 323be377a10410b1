package com.gi.adslibrary.common;

/**
 * The publisher id provider under the name the ChartBoost event uses; getInstance() is the shared one.
 */
public class ChartBoostPublisherProvider extends AdPublisherProvider {

	/**
	 * Never created: ChartBoostPublisherProvider.getInstance() returns the shared base instance.
	 */
	private ChartBoostPublisherProvider() {
	}
}
