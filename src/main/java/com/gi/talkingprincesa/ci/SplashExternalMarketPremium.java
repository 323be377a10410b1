/*
 * Premium variant of the external-market splash. Apart from its base class it repeats
 * SplashExternalMarket value for value, so a change to the shared config URL, delay or store link
 * has to be made in both classes.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.ExternalMarketPremiumSplash;

public class SplashExternalMarketPremium extends ExternalMarketPremiumSplash {

	/**
	 * Goes through the static SplashConfig, so it picks up whatever configuration that class
	 * currently holds.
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
