/*
 * Configures the library's Nook splash with the same constants and SplashConfig lookups as the
 * other market splashes, including the Amazon store prefix for the market link. getLayoutResource
 * is not overridden, so NookDefaultSplash decides the layout.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.NookDefaultSplash;

public class SplashNook extends NookDefaultSplash {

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
	 * Returns SplashConfig.getConfig().getPremiumImage(context) as is.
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
	 * Concatenates getPackageName() after the prefix's '?', with no parameter name.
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
