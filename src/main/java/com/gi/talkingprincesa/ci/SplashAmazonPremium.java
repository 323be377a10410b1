/*
 * Configures the library's Amazon premium splash with the same constants and SplashConfig lookups
 * as SplashAmazon. It does not override getLayoutResource, so AmazonPremiumSplash supplies the
 * layout.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.AmazonPremiumSplash;

public class SplashAmazonPremium extends AmazonPremiumSplash {

	@Override
	public Integer getConfigInteger() {
		return SplashConfig.getConfig().getInteger(
				context);
	}

	@Override
	public String getConfigUrl() {
		return "http://cdn.example/Playing/Config/Princess/4.0/config_princess.json";
	}

	@Override
	public Class<?> getActivityClass() {
		return SplashConfig.activityClass;
	}

	@Override
	public int getSplashDelay() {
		return 40;
	}

	/**
	 * Returns whatever SplashConfig.getConfig().getPremiumImage(context) yields, unchanged.
	 */
	@Override
	public int getConfigInt() {
		return SplashConfig.getConfig().getPremiumImage(context);
	}

	@Override
	public int getTitleResource() {
		return SplashConfig.titleResId;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public String getMainActivityName() {
		return ".TalkingPrincess";
	}

	@Override
	public int getDebugMode() {
		return 0;
	}

	/**
	 * Builds the store link from a fixed prefix plus getPackageName(), the same way SplashAmazon
	 * does.
	 */
	@Override
	public String getMarketUrl() {
		return "http://www.amazon.com/gp/mas/dl/android?" + getPackageName();
	}

	@Override
	public boolean isSplashEnabled() {
		return true;
	}
}
