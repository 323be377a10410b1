/*
 * Configures the library's Google Play premium splash with the same values as SplashGoogle,
 * including the app id and the PushSettings-based push setup. It has no getLayoutResource
 * override, so GooglePlayPremiumSplash supplies the layout.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.GooglePlayPremiumSplash;
import com.gi.pushlibrary.config.PushConfig;
import com.gi.talkingprincesa.push.PushSettings;

public class SplashGooglePremium extends GooglePlayPremiumSplash {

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

	/**
	 * Appends getPackageName() to the Play details prefix as the id parameter.
	 */
	@Override
	public String getMarketUrl() {
		return "https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	@Override
	public boolean isSplashEnabled() {
		return true;
	}

	/**
	 * Returns false; the premium variant that returns true is SplashGooglePremiumExtensionFile.
	 */
	@Override
	public boolean usesExpansionFiles() {
		return false;
	}

	@Override
	public String getAppId() {
		return "7";
	}

	/**
	 * Each push method creates its own PushSettings, so nothing is cached between calls.
	 */
	@Override
	public PushConfig createPushConfig() {
		return new PushSettings().createPushConfig(this);
	}

	@Override
	public String getPushSenderId() {
		return new PushSettings().getSenderId();
	}

	@Override
	public String getPushChannel() {
		return new PushSettings().getChannel();
	}
}
