/*
 * Abstract premium Google Play splash for builds with expansion files. It mirrors
 * SplashGooglePremium, sets usesExpansionFiles to true and supplies the same getPublicKey string
 * as SplashGoogleExtensionFile. The concrete subclass SplashGooglePremiumExtensionPrincess
 * provides the expansion-file list and version. Like the other premium splash classes, it leaves
 * the layout to its superclass.
 */
package com.gi.talkingprincesa.ci;

import com.gi.playinglibrary.markets.ci.extension.GooglePlayPremiumExtensionFileSplash;
import com.gi.pushlibrary.config.PushConfig;
import com.gi.talkingprincesa.push.PushSettings;

public abstract class SplashGooglePremiumExtensionFile extends GooglePlayPremiumExtensionFileSplash {

	@Override
	public Integer getConfigInteger() {
		return SplashConfig.getConfig().getInteger(context);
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
		return "https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	@Override
	public boolean isSplashEnabled() {
		return true;
	}

	/**
	 * Returns true, where SplashGooglePremium returns false.
	 */
	@Override
	public boolean usesExpansionFiles() {
		return true;
	}

	/**
	 * Identical literal to SplashGoogleExtensionFile.getPublicKey. The two are separate constants,
	 * so an update must touch both.
	 */
	@Override
	public String getPublicKey() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiM5VfKJSqt3DOa151bAZlyZW0n4Lmeh/aWi/IVD8CRiJl3NbbtmUEzwDrvJc69F5s5/nlXld6O+kkBSE75ZPq8rM4zxLibYBkNJSH4FmANwVQz5ApBZIxoollESEN22+yYx+f3OtJznFJQ2ZPACxVYSKGsfAfFRWNwFoYKxrEH0naEso9xWSkYw5WIMILiKa4QfcxXUYe0EEL2XjgT8MFN2h1DjoSxTlY9UVO2/rBQUfHsE+E723LZghFJlyu22JQe9XMiVmt4MFp+I8wdQdoiUh73CJKppbuD5A75TOJGYiGFc+vGHg5aAHgdQt96pmgV4/aYHTrc9T7oKJzjePMQIDAQAB";
	}

	@Override
	public String getPushChannel() {
		return new PushSettings().getChannel();
	}

	@Override
	public String getPushSenderId() {
		return new PushSettings().getSenderId();
	}

	@Override
	public String getAppId() {
		return "7";
	}

	/**
	 * Gives PushSettings this splash instance; a new PushSettings is made on every push call.
	 */
	@Override
	public PushConfig createPushConfig() {
		return new PushSettings().createPushConfig(this);
	}
}
