package com.gi.androidutilities.ads.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.gi.androidutilities.debug.log.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Install and visit tracking for an ad network. It keeps the install referrer the store hands
 * over and logs the screens the user sees with it; it sends nothing, this build has no tracking
 * network.
 */
public final class AdsTracker {

	public enum Provider {
		Google
	}

	private static final String PREFERENCES = "ads_tracker";
	/**
	 * One tracker per provider; getInstance is synchronized so each provider gets only one.
	 */
	private static final Map<Provider, AdsTracker> instances = new EnumMap<Provider, AdsTracker>(Provider.class);

	private final Provider provider;

	private AdsTracker(Provider provider) {
		this.provider = provider;
	}

	public static synchronized AdsTracker getInstance(Provider provider) {
		AdsTracker tracker = instances.get(provider);
		if (tracker == null) {
			tracker = new AdsTracker(provider);
			instances.put(provider, tracker);
		}
		return tracker;
	}

	/** Keeps the referrer of the install across starts of the app. */
	public void setReferrer(Context context, String referrer) {
		// The key is the provider name plus ".referrer", e.g. "Google.referrer". commit writes
		// before it returns.
		preferences(context).edit().putString(provider.name() + ".referrer", referrer).commit();
	}

	/** The install referrer, or null when the store gave none. */
	public String getReferrer(Context context) {
		// Null until setReferrer has stored a value.
		return preferences(context).getString(provider.name() + ".referrer", null);
	}

	public void activityStart(Activity activity) {
		// Reads the preferences on every start in order to log the referrer.
		Logger.debug("AdsTracker", provider + " start " + activity.getClass().getSimpleName()
				+ ", referrer " + getReferrer(activity));
	}

	public void activityStop(Activity activity) {
		Logger.debug("AdsTracker", provider + " stop " + activity.getClass().getSimpleName());
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
