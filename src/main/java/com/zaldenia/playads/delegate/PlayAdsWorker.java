/*
 * Coordinates settings loading, promo loading and the launch of the promo activity, with all state
 * held in static fields and InMem. The public cache and show calls record which request was made
 * in the randomCalled, cacheCalled and showCalled flags and set wipType before going through
 * doCache. doCache either starts a settings load or passes the held settings straight to
 * settingsResultListener, which starts a LoadGamesTask under the watchdog. Its result reaches
 * gamesResponseListener, which stores the response in InMem, notifies listeners and, for show
 * requests, launches the activity. init must run first, since every intent and task uses the ctx
 * it stores.
 */
package com.zaldenia.playads.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsPromo;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.PromosWithToken;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.task.ClearImageCacheTask;
import com.zaldenia.playads.task.LoadGamesTask;
import com.zaldenia.playads.task.LoadSettingsTask;
import com.zaldenia.playads.task.SendConfirmationTokenTask;
import com.zaldenia.playads.task.SubmitInstalledAppsTask;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventLogger;
import com.zaldenia.playads.util.ConnectivityUtil;
import com.zaldenia.playads.util.ScreenUtil;
import com.zaldenia.playads.util.SettingsUtil;
import com.zaldenia.playads.util.Watchdog;

import java.util.ArrayList;
import java.util.WeakHashMap;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

public class PlayAdsWorker {

	private static final int TIMEOUT_MS = 10_000;

	private static final boolean CONFIRM_ON_DIRECT_SHOW = false;

	/**
	 * Application context stored by init and used for every task and startActivity call.
	 */
	private static Context ctx;
	/**
	 * Stops a second LoadSettingsTask from starting while one is pending; it is cleared on both
	 * success and failure.
	 */
	private static boolean loadingSettings;

	private static boolean callingActivityIsFullScreen;

	/**
	 * Type picked by doCacheRandom; showRandom reads it once and clears it.
	 */
	private static PlayAdsType randomType;
	/**
	 * Type being loaded. While it is non-null, a settings result starts a LoadGamesTask for it; a
	 * games result is ignored once it is null.
	 */
	private static PlayAdsType wipType;

	private static boolean randomCalled;
	private static boolean showCalled;
	private static boolean cacheCalled;

	/**
	 * Set while a gift screen response is held as a scratch screen response; notifyOnClosed then
	 * drops that response.
	 */
	private static boolean giftScreenHack;

	/**
	 * Submission runs at most once per process: the first successful settings load clears this.
	 */
	private static boolean submitInstalledAppList = true;

	/**
	 * Started when a LoadGamesTask begins and stopped on a response, an error or cancel; its
	 * runnable reports a timeout error through onException.
	 */
	private static final Watchdog watchdog = new Watchdog(TIMEOUT_MS, new Runnable() {

		@Override
		public void run() {
			onException(new Exception(String.format(
					"Launch timed out after %dms.", TIMEOUT_MS)));
		}

	});

	/**
	 * Weak keys, so a listener the caller stops referencing can be collected and drop out; adding
	 * the same listener twice keeps one entry.
	 */
	private static final WeakHashMap<PlayAdsListener, Void> listeners = new WeakHashMap<>();

	public static void init(Context ctx, int appId, String appSecret) {
		EventLogger.logEvent(Event.INIT, "appId: " + appId);
		PlayAdsWorker.ctx = ctx.getApplicationContext();
		InMem.appId = appId;
		InMem.appSecret = appSecret;
		HttpClient.setCustomBaseUrl(System.getProperty("playads.base_url"));
		// Dropping the old settings and the loading flag ensures that a re-init always starts a
		// fresh settings load.
		InMem.settings = null;
		loadingSettings = false;
		loadSettingsIfNotAlreadyLoading();
		new ClearImageCacheTask(ctx).execute();
	}

	public static void submitInstalledAppList(boolean submitInstalledAppList) {
		PlayAdsWorker.submitInstalledAppList = submitInstalledAppList;
	}

	public static void addListener(PlayAdsListener listener) {
		listeners.put(listener, null);
	}

	public static void removeListener(PlayAdsListener listener) {
		listeners.remove(listener);
	}

	public static void cacheRandom() {
		EventLogger.logEvent(Event.CACHE, "RANDOM", true);
		randomCalled = true;
		cacheCalled = true;
		showCalled = false;
		randomType = null;
		doCacheRandom();
	}

	/**
	 * A type picked by an earlier cacheRandom is shown directly, e.g. cacheRandom picks
	 * SLOT_MACHINE and showRandom then shows SLOT_MACHINE. Otherwise a type is picked now behind
	 * the loading screen.
	 */
	public static void showRandom(Activity act) {
		EventLogger.logEvent(Event.SHOW, "RANDOM", true);
		PlayAdsType randomType = PlayAdsWorker.randomType;
		callingActivityIsFullScreen = ScreenUtil.isFullScreen(act);
		randomCalled = true;
		cacheCalled = false;
		showCalled = true;
		PlayAdsWorker.randomType = null;
		if (randomType != null) {
			doShow(randomType);
		} else {
			showLoading(true);
			doCacheRandom();
		}
	}

	public static void cache(PlayAdsType type) {
		EventLogger.logEvent(Event.CACHE, type, true);
		randomCalled = false;
		cacheCalled = true;
		showCalled = false;
		doCache(type);
	}

	public static void show(Activity act, PlayAdsType type) {
		EventLogger.logEvent(Event.SHOW, type, true);
		callingActivityIsFullScreen = ScreenUtil.isFullScreen(act);
		randomCalled = false;
		cacheCalled = false;
		showCalled = true;
		doShow(type);
	}

	/**
	 * With wipType null, a LoadGamesTask still in flight has its result ignored by
	 * onGamesResponse.
	 */
	public static void cancel() {
		EventLogger.logEvent(Event.CANCEL);
		watchdog.stop();
		randomCalled = false;
		cacheCalled = false;
		showCalled = false;
		wipType = null;
		resetResponseData();
	}

	private PlayAdsWorker() {
	}

	static void notifyOnClosed(PlayAdsType type) {
		if (giftScreenHack) {
			resetResponseData();
		}
		EventLogger.logEvent(Event.CLOSED, type);
		// Iterating a copy lets a listener add or remove listeners inside its callback.
		for (PlayAdsListener listener : new ArrayList<>(listeners.keySet())) {
			listener.onClosed(type);
		}
	}

	static void notifyOnTapped(PlayAdsType type, Promo promo) {
		PlayAdsPromo tappedPromo = new PlayAdsPromo(type, promo.getId(), promo.getName());
		EventLogger.logEvent(Event.TAPPED, tappedPromo);
		for (PlayAdsListener listener : new ArrayList<>(listeners.keySet())) {
			listener.onTapped(tappedPromo);
		}
	}

	/**
	 * Without settings, the load's success handler calls back here through randomCalled, but only
	 * when wipType is null.
	 */
	private static void doCacheRandom() {
		if (InMem.settings == null) {
			loadSettingsIfNotAlreadyLoading();
		} else {
			boolean mobile = ConnectivityUtil.isMobile(PlayAdsWorker.ctx);
			// The pick depends on whether the device is on a mobile connection; null means no type
			// can be used.
			PlayAdsWorker.randomType = new SettingsUtil(InMem.settings).getNextRandomType(mobile);
			if (PlayAdsWorker.randomType != null) {
				doCache(PlayAdsWorker.randomType);
			} else {
				onException(new Exception("No random type available."));
			}
		}

	}

	private static void doCache(PlayAdsType type) {
		// Set before the settings check so that settingsResultListener knows what to load once
		// settings arrive.
		PlayAdsWorker.wipType = type;
		if (InMem.settings == null) {
			loadSettingsIfNotAlreadyLoading();
		} else if (new SettingsUtil(InMem.settings).isTypeEnabled(type)) {
			// With settings already held, the success path runs synchronously, as if a load had
			// just finished.
			settingsResultListener.onAsyncTaskSuccess(InMem.settings);
		} else {
			onException(new Exception("Type " + type + " disabled."));
		}
	}

	private static void loadSettingsIfNotAlreadyLoading() {
		if (!loadingSettings) {
			loadingSettings = true;
			new LoadSettingsTask(PlayAdsWorker.ctx,
					PlayAdsWorker.settingsResultListener).execute();
		}
	}

	private static final AsyncTaskResultListener<Settings> settingsResultListener = new AsyncTaskResultListener<Settings>() {

		@Override
		public void onAsyncTaskSuccess(Settings settings) {
			onSettingsLoaded(settings);
		}

		private void onSettingsLoaded(Settings settings) {
			loadingSettings = false;
			InMem.settings = settings;
			// A pending typed request takes priority over a random one.
			if (PlayAdsWorker.wipType != null) {
				watchdog.start();
				new LoadGamesTask(PlayAdsWorker.ctx, PlayAdsWorker.wipType,
						InMem.settings, false, PlayAdsWorker.gamesResponseListener).execute();
			} else if (PlayAdsWorker.randomCalled) {
				doCacheRandom();
			}
			if (submitInstalledAppList) {
				submitInstalledAppList = false;
				SubmitInstalledAppsTask.submitIfNeeded(PlayAdsWorker.ctx,
						settings.appListSubmit, settings.appSubmitFrequencyDays);
			}
		}

		@Override
		public void onAsyncTaskFailure(Exception e) {
			loadingSettings = false;
			onException(e);
		}
	};

	/**
	 * A stored response of the same type is reused without a network call; otherwise the loading
	 * screen opens while it loads.
	 */
	private static void doShow(PlayAdsType type) {
		PlayAdsWorker.wipType = type;
		if (gotCachedPromo()) {
			gamesResponseListener.onAsyncTaskSuccess(InMem.promosWithToken);
		} else {
			showLoading(true);
			doCache(type);
		}
	}

	private static boolean gotCachedPromo() {
		// True when the stored response was loaded for the type now in progress.
		return InMem.responseType == PlayAdsWorker.wipType;
	}

	private static final AsyncTaskResultListener<PromosWithToken> gamesResponseListener = new
			AsyncTaskResultListener<PromosWithToken>() {

		@Override
		public void onAsyncTaskSuccess(PromosWithToken response) {
			onGamesResponse(response);
		}

		@Override
		public void onAsyncTaskFailure(Exception e) {
			onException(e);
		}

		public void onGamesResponse(PromosWithToken response) {
			if (PlayAdsWorker.wipType != null) {
				watchdog.stop();
				// When show reuses a stored response, onCached was already sent when it was
				// cached, so it is not repeated.
				boolean wasAlreadyNotified = gotCachedPromo() && showCalled;
				if (!wasAlreadyNotified) {
					notifyOnCached(PlayAdsWorker.wipType);
				}
				InMem.responseType = PlayAdsWorker.wipType;
				InMem.promosWithToken = response;
				// Cleared so that a second result for the same request is ignored.
				PlayAdsWorker.wipType = null;

				if (PlayAdsWorker.showCalled) {
					showLoading(false);
					// While a gift screen response is reused as a scratch screen, onShown and the
					// token confirmation are skipped and only the activity is launched again.
					if (!giftScreenHack) {
						notifyOnShown(InMem.responseType);
						if (response.confirmationToken != null) {
							new SendConfirmationTokenTask(ctx,
									response.confirmationToken,
									submitConfirmationTokenListener).execute();
						}
					}
					launchPromoActivity();
				}
			}
		}

	};

	private static void launchPromoActivity() {
		// The intent is built before the reset because the reset nulls promosWithToken.
		Intent intent = PlayAdsActivity.getShowPromosIntent(
				PlayAdsWorker.ctx,
				callingActivityIsFullScreen,
				InMem.responseType,
				InMem.settings,
				InMem.promosWithToken.promos);
		resetResponseDataWithHack();
		if (InMem.settings == null) {
			throw new IllegalStateException("Null settings");
		}
		PlayAdsWorker.ctx.startActivity(intent);
	}

	// A gift screen response is kept as a scratch screen response
	// until the screen is closed.
	private static void resetResponseDataWithHack() {
		// A GIFT_SCREEN response becomes SCRATCH_SCREEN and keeps its promos, so a later
		// show(SCRATCH_SCREEN) passes gotCachedPromo and reuses it until notifyOnClosed clears it.
		if (InMem.responseType == PlayAdsType.GIFT_SCREEN) {
			InMem.responseType = PlayAdsType.SCRATCH_SCREEN;
			giftScreenHack = true;
		} else {
			resetResponseData();
		}
	}

	private static void resetResponseData() {
		InMem.responseType = null;
		InMem.promosWithToken = null;
		giftScreenHack = false;
	}

	/**
	 * Success is ignored; on failure the error is reported and the promo activity is told to
	 * finish.
	 */
	private static final AsyncTaskResultListener<ServerResponse> submitConfirmationTokenListener =
			new AsyncTaskResultListener<ServerResponse>() {

		@Override
		public void onAsyncTaskSuccess(ServerResponse response) {
			onConfirmationResponse(response);
		}

		private void onConfirmationResponse(ServerResponse response) {
		}

		@Override
		public void onAsyncTaskFailure(Exception e) {
			notifyOnError(e);
			Intent intent = PlayAdsActivity.getFinishIntent(
					PlayAdsWorker.ctx, callingActivityIsFullScreen);
			PlayAdsWorker.ctx.startActivity(intent);
		}
	};

	private static void showLoading(boolean loading) {
		Intent intent = PlayAdsActivity.getShowLoadingIntent(
				PlayAdsWorker.ctx,
				callingActivityIsFullScreen, loading);
		PlayAdsWorker.ctx.startActivity(intent);
	}

	/**
	 * The finish intent is sent only for show requests, and clearing showCalled keeps a second
	 * error from sending it again.
	 */
	private static void onException(Exception e) {
		notifyOnError(e);
		watchdog.stop();
		if (showCalled) {
			showCalled = false;
			Intent intent = PlayAdsActivity.getFinishIntent(
					PlayAdsWorker.ctx, callingActivityIsFullScreen);
			PlayAdsWorker.ctx.startActivity(intent);
		}
	}

	/**
	 * Sent with the false flag, marking a completed cache in the event log, whereas the public
	 * cache call logs true.
	 */
	private static void notifyOnCached(PlayAdsType type) {
		EventLogger.logEvent(Event.CACHE, type, false);
		for (PlayAdsListener listener : new ArrayList<>(listeners.keySet())) {
			listener.onCached(type);
		}
	}

	private static void notifyOnShown(PlayAdsType type) {
		EventLogger.logEvent(Event.SHOW, type, false);
		for (PlayAdsListener listener : new ArrayList<>(listeners.keySet())) {
			listener.onShown(type);
		}
	}

	private static void notifyOnError(Exception e) {
		EventLogger.logEvent(Event.ERROR, e);
		for (PlayAdsListener listener : new ArrayList<>(listeners.keySet())) {
			listener.onError(e);
		}
	}

}
