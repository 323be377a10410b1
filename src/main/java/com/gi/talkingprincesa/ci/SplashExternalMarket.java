/*
 * Configures the library's external-market splash with the values the Amazon splash classes use,
 * including the Amazon store prefix for the market link. getLayoutResource is not overridden, so
 * ExternalMarketDefaultSplash supplies the layout.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.ExternalMarketDefaultSplash;

public class SplashExternalMarket extends ExternalMarketDefaultSplash {

	/**
	 * Gets the config value from SplashConfig.getConfig(), evaluated against the inherited
	 * context.
	 */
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

	/**
	 * Returns 0, the same debug mode value the sibling splash classes return.
	 */
	@Override
	public int getDebugMode() {
		return 0;
	}

	@Override
	public String getMarketUrl() {
		return "http://www.amazon.com/gp/mas/dl/android?" + getPackageName();
	}

	@Override
	public boolean isSplashEnabled() {
		return true;
	}
}
