/*
 * Configures the library's Google Play splash. Besides the shared SplashConfig lookups and
 * constants, it turns expansion files off, supplies an app id and hands push setup to
 * PushSettings. Each push method builds a fresh PushSettings, so this class keeps no push state.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.GooglePlayDefaultSplash;
import com.gi.pushlibrary.config.PushConfig;
import com.gi.talkingprincesa.push.PushSettings;

public class SplashGoogle extends GooglePlayDefaultSplash {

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
	 * Builds the Play store details link by appending getPackageName() as the id query value.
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
	 * Returns false; the extension-file splash variants return true instead.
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
	 * Passes this splash instance to PushSettings.createPushConfig as its only argument.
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
