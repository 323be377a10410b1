package com.gi.adslibrary.common;

/**
 * The publisher id for ChartBoost.
 */
public class ChartBoostPublisherProvider extends AdPublisherProvider {

	private static final ChartBoostPublisherProvider instance = new ChartBoostPublisherProvider();

	public static ChartBoostPublisherProvider getInstance() {
		return instance;
	}
}
