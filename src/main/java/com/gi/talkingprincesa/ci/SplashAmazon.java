/*
 * Configures the library's Amazon splash for this app: most values are constants, and the config,
 * activity class, layout and title come from the static SplashConfig, which the other splash
 * classes in this package also read.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.AmazonDefaultSplash;

public class SplashAmazon extends AmazonDefaultSplash {

	/**
	 * Reads through SplashConfig.getConfig() with the inherited context field, as getConfigInt
	 * below also does.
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
	public int getLayoutResource() {
		return SplashConfig.layoutResId;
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
	 * Appends getPackageName() directly after the '?' of a fixed Amazon store prefix, with no
	 * parameter name in between.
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
