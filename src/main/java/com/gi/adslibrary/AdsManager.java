package com.gi.adslibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gi.adslibrary.common.AdLogTags;
import com.gi.adslibrary.mediation.BasicMediationEvent;
import com.gi.adslibrary.model.config.AdsConfig;
import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's mediation host. For a banner or a full-screen ad it asks the custom events of a chain
 * in turn (the AdsConfig's when one was given, else the defaults below) and keeps the first that
 * fills; an event that gives no answer within EVENT_TIME_LIMIT_MS counts as no fill. Runs on the
 * main thread.
 */
public class AdsManager {

	/** What setupFullScreenAds returns when the friend collection wins; the caller shows it. */
	public static final int FRIEND_COLLECTION_ID = 1337;
	/**
	 * Ten seconds. After that the attempt counts as no fill and the chain moves on; a later answer
	 * from that event is ignored.
	 */
	public static final long EVENT_TIME_LIMIT_MS = 10000;

	private static final String FRIEND_COLLECTION_PUBLISHER = "friend_collection";
	/**
	 * A default name with no dot becomes EVENTS + name + "MediationEvent", so "InMobi" loads
	 * com.gi.adslibrary.mediation.InMobiMediationEvent.
	 */
	private static final String EVENTS = "com.gi.adslibrary.mediation.";
	private static final String FRIEND_COLLECTION_EVENT =
			"com.gi.playinglibrary.core.friendcollection.FriendCollectionMediationEvent";
	// No network ids ship with the app: without an AdsConfig the networks fail at once and the
	// friend collection or DoNothing ends the chain.
	private static final String[] DEFAULT_BANNERS = { "Amazon", "InMobi", "Inneractive", "Smaato", "StartApp",
			"IxleNia", "DoNothing" };
	/**
	 * The friend collection is a full class name, so it is used as it stands, and it is asked
	 * first.
	 */
	private static final String[] DEFAULT_INTERSTITIALS = { FRIEND_COLLECTION_EVENT, "ZaldeNia", "IxleNia",
			"ChartBoost", "AppNext", "InMobi", "Inneractive", "Smaato", "StartApp", "Amazon", "DoNothing" };

	private static AdsManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	// Weak both ways: a banner event holds its view, whose parent is the container.
	private final Map<View, WeakReference<BasicMediationEvent>> banners =
			new WeakHashMap<View, WeakReference<BasicMediationEvent>>();
	/**
	 * Only one full-screen event is kept; a new winner drops the previous one.
	 */
	private BasicMediationEvent interstitial;
	private AdsConfig config;

	/**
	 * Lazily created once; synchronized so two threads cannot make two managers.
	 */
	public static synchronized AdsManager getInstance() {
		if (instance == null)
			instance = new AdsManager();
		return instance;
	}

	/**
	 * Fills the container with the first banner of the chain, or hides it when ads are off. A
	 * non-null config replaces the chains from then on.
	 */
	public void setupBanner(Activity activity, View container, boolean adsEnabled, AdsConfig config) {
		if (config != null)
			this.config = config;
		if (container == null)
			return;
		if (!adsEnabled) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		// The chain copies the entries, so a config given later changes only chains started later.
		new Chain(activity, entries(true), (ViewGroup) container, false).next();
	}

	/**
	 * Runs the full-screen chain and, when show is set, shows the winner. Returns
	 * FRIEND_COLLECTION_ID, showing nothing, when the friend collection wins at once; else 0.
	 */
	public Integer setupFullScreenAds(Activity activity, boolean adsEnabled, boolean show, FrameLayout rootLayout) {
		if (!adsEnabled)
			return 0;
		Chain chain = new Chain(activity, entries(false), null, show);
		// next() runs synchronously up to the first request. Only an answer given inside this call
		// can still set friendCollection.
		chain.next();
		// Set after next(), so a friend collection that answers later is shown like any other
		// winner instead of being reported.
		chain.returned = true;
		return chain.friendCollection ? FRIEND_COLLECTION_ID : 0;
	}

	/** The banner of a screen whose ads flag may be missing (null: off). */
	public void showAds(Activity activity, View container, Boolean adsEnabled) {
		setupBanner(activity, container, adsEnabled != null && adsEnabled, null);
	}

	private List<AdsConfig.Entry> entries(boolean banner) {
		if (config != null)
			return banner ? config.getBanners() : config.getInterstitials();
		List<AdsConfig.Entry> entries = new ArrayList<AdsConfig.Entry>();
		for (String name : banner ? DEFAULT_BANNERS : DEFAULT_INTERSTITIALS) {
			// A name that contains a dot is already a class name.
			String className = name.indexOf('.') < 0 ? EVENTS + name + "MediationEvent" : name;
			entries.add(new AdsConfig.Entry(className, name, null));
		}
		return entries;
	}

	/**
	 * Errors are caught so that a failing event cannot stop the rest of the chain.
	 */
	private static void drop(BasicMediationEvent event) {
		try {
			event.cleanAds();
			event.destroy();
		} catch (RuntimeException e) {
			Log.e(AdLogTags.TAG, "Dropping " + event.getClass().getSimpleName(), e);
		}
	}

	/** One run through a chain: a banner chain when it has a container, else a full-screen one. */
	private class Chain {
		final Activity activity;
		final List<AdsConfig.Entry> entries;
		final ViewGroup container;
		final boolean show;
		int index;
		boolean returned;
		boolean friendCollection;

		Chain(Activity activity, List<AdsConfig.Entry> entries, ViewGroup container, boolean show) {
			this.activity = activity;
			this.entries = new ArrayList<AdsConfig.Entry>(entries);
			this.container = container;
			this.show = show;
		}

		void next() {
			// The end of the chain with nothing filled: a banner container stays visible as it
			// was.
			if (index >= entries.size())
				return;
			AdsConfig.Entry entry = entries.get(index++);
			BasicMediationEvent event;
			try {
				event = (BasicMediationEvent) Class.forName(entry.className).newInstance();
			} catch (Exception e) {
				Log.w(AdLogTags.TAG, "No event " + entry.className + ": " + e);
				next();
				return;
			}
			Attempt attempt = new Attempt(this, event);
			// The timer is posted before the request, so an answer given during the request call
			// still cancels it through finish().
			handler.postDelayed(attempt, EVENT_TIME_LIMIT_MS);
			try {
				if (container != null)
					((CustomEventBanner) event).requestBannerAd(attempt, activity, entry.label, entry.serverParameter,
							AdSize.BANNER, null, null);
				else
					((CustomEventInterstitial) event).requestInterstitialAd(attempt, activity, entry.label,
							entry.serverParameter, null, null);
			} catch (RuntimeException e) {
				Log.e(AdLogTags.TAG, entry.label + " failed", e);
				// A request that throws counts as no fill, so the chain goes on.
				attempt.onFailedToReceiveAd();
			}
		}
	}

	/** Hears one event of a chain; only its first answer, or the time limit, counts. */
	private class Attempt implements CustomEventBannerListener, CustomEventInterstitialListener, Runnable {
		private final Chain chain;
		private final BasicMediationEvent event;
		private boolean done;

		Attempt(Chain chain, BasicMediationEvent event) {
			this.chain = chain;
			this.event = event;
		}

		/**
		 * The first answer or the timeout wins; later calls return false and do nothing.
		 */
		private boolean finish() {
			if (done)
				return false;
			done = true;
			handler.removeCallbacks(this);
			return true;
		}

		public void run() {
			Log.d(AdLogTags.TAG, event.getClass().getSimpleName() + " gave no answer in time");
			onFailedToReceiveAd();
		}

		public void onFailedToReceiveAd() {
			if (!finish())
				return;
			drop(event);
			chain.next();
		}

		public void onReceivedAd(View view) {
			if (!finish())
				return;
			WeakReference<BasicMediationEvent> old =
					banners.put(chain.container, new WeakReference<BasicMediationEvent>(event));
			if (old != null && old.get() != null)
				drop(old.get());
			// A view that already has a parent cannot be added, so it is detached first.
			if (view.getParent() instanceof ViewGroup)
				((ViewGroup) view.getParent()).removeView(view);
			chain.container.removeAllViews();
			chain.container.addView(view);
		}

		public void onReceivedAd() {
			if (!finish())
				return;
			if (interstitial != null)
				drop(interstitial);
			interstitial = event;
			// The friend collection is reported only before setupFullScreenAds returns; after that
			// it is shown when show is set.
			if (!chain.returned && FRIEND_COLLECTION_PUBLISHER.equals(event.getPublisher()))
				chain.friendCollection = true;
			else if (chain.show)
				((CustomEventInterstitial) event).showInterstitial();
		}

		public void onPresentScreen() {
		}

		public void onDismissScreen() {
		}

		public void onLeaveApplication() {
		}
	}
}
