package com.gi.playinglibrary.markets.ci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.gi.androidutilities.debug.log.Logger;
import com.gi.playinglibrary.Markets;
import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.friendcollection.FriendCollection;
import com.gi.playinglibrary.core.remoteconfig.data.FCData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Start screen of a store edition: shows the splash, loads the remote config (a flat JSON object
 * keyed by the play screen's extras; when it cannot be had, the last good copy, else the free
 * edition's defaults), waits the splash delay and starts the game with those extras. The config's
 * "FriendCollection" object, shaped like FCData, is the friend collection's data.
 */
public abstract class MarketSplash extends Activity {

	/** Setting (Java system property): replaces the scheme and host of the config URL, e.g. http://127.0.0.1:8080. */
	public static final String CONFIG_HOST_PROPERTY = "talkingprincesa.config.host";
	/** getSplashDelay() counts tenths of a second. */
	private static final int DELAY_UNIT_MS = 100;
	private static final String TAG = "MarketSplash";
	/**
	 * Boolean extras: each is false when the config lacks it, except those in FLAGS_ON_BY_DEFAULT.
	 */
	private static final String[] FLAGS = { "analytics_enabled", "Ads_enabled", "Market_reference_enabled",
			"In_App_Enabled", "Show_TalkingToys_Tab", "Show_TapTapKids_Tab", "Tapjoy_Enabled", "Aarki_Enabled",
			"Flurry_Enable", "HasCompressedFiles", "Wale_Lock_Enabled", "Minigames_Enabled" };
	private static final List<String> FLAGS_ON_BY_DEFAULT = Arrays.asList("Ads_enabled", "Market_reference_enabled",
			"Minigames_Enabled");
	/**
	 * Text extras: a key that is absent or JSON null becomes a null extra.
	 */
	private static final String[] TEXTS = { "In_App_Id", "In_App_Name", "In_App_Message", "In_App_Price",
			"FriendCollection_Default_DataId", "WebTab_Url", "Tapjoy_Key", "Tapjoy_Id", "Aarki_app_Id",
			"Aarki_sec_Key", "Flurr_AppId", "MarketUrlFree", "MarketUrlPremium" };

	protected Context context;
	private final Markets.Store store;
	private final boolean premium;
	/**
	 * Bound to the main looper, so startGame runs on the UI thread although the config loads on a
	 * worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** A premium (paid) edition starts with ads off and nothing to buy. */
	protected MarketSplash(Markets.Store store, boolean premium) {
		this.store = store;
		this.premium = premium;
	}

	public abstract Integer getConfigInteger();

	public abstract String getConfigUrl();

	public abstract Class<?> getActivityClass();

	public abstract int getSplashDelay();

	/** The image of the premium dialog. */
	public abstract int getConfigInt();

	public abstract int getTitleResource();

	public abstract boolean isFullScreen();

	public abstract String getMainActivityName();

	/** Above 0, the loaded config is logged. */
	public abstract int getDebugMode();

	public abstract String getMarketUrl();

	public abstract boolean isSplashEnabled();

	/** The library's own splash, for editions that bring none. */
	public int getLayoutResource() {
		return R.layout.playing_splash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (isFullScreen()) {
			// Must come before any setContentView, which follows below; Android throws otherwise.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setTitle(getTitleResource());
		if (isSplashEnabled())
			setContentView(getLayoutResource());
		// When mayStart is false, nothing starts here.
		if (mayStart())
			loadConfigAndStart();
	}

	/** Whether the game may start now. */
	protected boolean mayStart() {
		return true;
	}

	/** Whether this edition reads an expansion file (the Google editions say). */
	public boolean usesExpansionFiles() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Drops a startGame still pending, so a splash closed during the delay starts no game.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void loadConfigAndStart() {
		// The deadline is taken before the download, which therefore eats into the delay. Delay 30
		// is 3000 ms; a 1 s download leaves 2 s of splash.
		final long startAt = SystemClock.uptimeMillis() + getSplashDelay() * DELAY_UNIT_MS;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject config = loadConfig();
				// A time already past runs at once, so a download longer than the delay starts the
				// game as soon as it ends.
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						startGame(config);
					}
				}, startAt);
			}
		}).start();
	}

	private JSONObject loadConfig() {
		SharedPreferences cache = getSharedPreferences("splash_config", MODE_PRIVATE);
		try {
			String body = download(getConfigUrl());
			JSONObject config = new JSONObject(body);
			// Cached only after it parses, so this class only ever stores a body that is a JSON
			// object.
			cache.edit().putString("config", body).commit();
			return config;
		} catch (IOException | JSONException e) {
			Logger.warn(TAG, "remote config not loaded: " + e);
		}
		try {
			// With no download and no cache, "{}" gives every extra its default.
			return new JSONObject(cache.getString("config", "{}"));
		} catch (JSONException e) {
			// Never returns null: a cache that does not parse also gives the defaults.
			return new JSONObject();
		}
	}

	private String download(String url) throws IOException {
		String host = System.getProperty(CONFIG_HOST_PROPERTY);
		if (host != null)
			url = url.replaceFirst("^\\w+://[^/]+", host);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is half the delay: delay 30 gives 1500 ms to connect and 1500 ms per read.
		// Delay 0 gives 0, which means no timeout.
		connection.setConnectTimeout(getSplashDelay() * DELAY_UNIT_MS / 2);
		connection.setReadTimeout(getSplashDelay() * DELAY_UNIT_MS / 2);
		try {
			// Any status but 200, 204 included, counts as a failure, and the cached copy is used
			// instead.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			// Decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private void startGame(JSONObject config) {
		// The user may have left during the delay or the download.
		if (isFinishing() || isDestroyed())
			return;
		if (getDebugMode() > 0)
			Logger.debug(TAG, "remote config: " + config);
		JSONObject friendCollection = config.optJSONObject("FriendCollection");
		if (friendCollection != null)
			FriendCollection.getInstance().setData(new Gson().fromJson(friendCollection.toString(), FCData.class));
		Intent intent = new Intent(this, getActivityClass());
		for (String flag : FLAGS)
			intent.putExtra(flag, config.optBoolean(flag, FLAGS_ON_BY_DEFAULT.contains(flag)));
		for (String text : TEXTS)
			intent.putExtra(text, config.isNull(text) ? null : config.optString(text));
		// 0 when the config lacks it.
		intent.putExtra("Min_Auto_Record_Amplitude", config.optLong("Min_Auto_Record_Amplitude", 0));
		intent.putExtra("directory_name", ".Playing");
		intent.putExtra("store_identifier", store);
		intent.putExtra("res_id_image_premium", getConfigInt());
		intent.putExtra("HasExtensionFiles", usesExpansionFiles());
		intent.putExtra("Market_Url", getMarketUrl());
		// Applied after the config's values, so premium wins over whatever the remote config says.
		if (premium) {
			intent.putExtra("Ads_enabled", false);
			intent.putExtra("In_App_Enabled", false);
			intent.putExtra("MarketUrlPremium", (String) null);
		}
		startActivity(intent);
		// Finished so that going back from the game does not return to the splash.
		finish();
	}
}
