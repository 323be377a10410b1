package com.gi.talkingprincesa.ci;

import android.content.Context;

import com.gi.talkingprincesa.R;
import com.gi.talkingprincesa.billing.PrincesaRestoreTransactions;

/**
 * What this app's market splashes share: the activity they start (the restore screen, which
 * opens the play screen), their layout and title, and the values they hand to the play screen.
 */
public final class SplashConfig {

	/**
	 * Every edition's splash starts this screen, not the play screen.
	 */
	public static final Class<?> activityClass = PrincesaRestoreTransactions.class;
	public static final int layoutResId = R.layout.splash;
	public static final int titleResId = R.string.app_name;

	/**
	 * Config has no fields, so one instance serves every splash.
	 */
	private static final Config config = new Config();

	/**
	 * Only the static members are used.
	 */
	private SplashConfig() {
	}

	public static Config getConfig() {
		return config;
	}

	public static final class Config {

		/** The play screen's loading setting; 0 leaves the library's default. */
		public Integer getInteger(Context context) {
			return 0;
		}

		/** The image of the premium dialog. */
		public int getPremiumImage(Context context) {
			return R.drawable.premium_image;
		}
	}
}
