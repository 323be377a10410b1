package com.gi.adslibrary.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gi.adslibrary.AdsManager;
import com.gi.adslibrary.model.config.AdsConfig;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.server.PromoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * AdsManager keeps a singleton and ChartBoostMediationEvent a static flag. setUp clears both by
 * reflection so one test's state never reaches the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

	/** Last in a chain: fills at once, with a banner that sits in a parent of its own. */
	public static class Recording extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {
		/**
		 * These are static because the manager builds its own instances from the class name.
		 */
		static int requests, shows;
		static String publisher;
		static View banner;

		public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
				String serverParameter, AdSize size, MediationAdRequest request, Object extra) {
			requests++;
			banner = new View(activity);
			// addView refuses a view that already has a parent, so the banner reaches the
			// container only if the manager detaches it first.
			new LinearLayout(activity).addView(banner);
			listener.onReceivedAd(banner);
		}

		public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
				String serverParameter, MediationAdRequest request, Object extra) {
			requests++;
			listener.onReceivedAd();
		}

		public void showInterstitial() {
			shows++;
		}

		public String getPublisher() {
			return publisher;
		}

		public boolean cleanAds() {
			return true;
		}

		public void destroy() {
		}
	}

	/** Answers only when the test does, through the listener it keeps. */
	public static class Silent extends Recording {
		static CustomEventBannerListener listener;

		public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
				String serverParameter, AdSize size, MediationAdRequest request, Object extra) {
			Silent.listener = listener;
		}
	}

	/**
	 * Event class names are this prefix + network + "MediationEvent".
	 */
	private static final String EVENTS = "com.gi.adslibrary.mediation.";
	private Activity activity;
	private FrameLayout container;

	@Before
	public void setUp() throws Exception {
		reset(AdsManager.class, "instance", null);
		reset(ChartBoostMediationEvent.class, "bannerRequested", false);
		Recording.requests = Recording.shows = 0;
		Recording.publisher = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
	}

	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void idle() {
		// This runs what is due now without moving the clock, so delayed time limits stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AdsManager with(AdsConfig config) {
		// With no container this only stores the config. Later calls pass a null config and reuse
		// it.
		AdsManager.getInstance().setupBanner(activity, null, true, config);
		return AdsManager.getInstance();
	}

	private static AdsConfig banner(String event, String parameter) {
		// The network under test comes first, so a Recording request means the chain moved past
		// it.
		return new AdsConfig().addBanner(EVENTS + event + "MediationEvent", event, parameter).addBanner(Recording.class.getName(), "r", null);
	}

	private static AdsConfig interstitial(String event, String parameter) {
		return new AdsConfig().addInterstitial(EVENTS + event + "MediationEvent", event, parameter)
				.addInterstitial(Recording.class.getName(), "r", null);
	}

	@Test
	public void defaultBannerChainFillsTheContainerAndAdsOffHideIt() {
		AdsManager.getInstance().setupBanner(activity, container, true, null);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(1, container.getChildCount());
		assertSame(View.class, container.getChildAt(0).getClass()); // DoNothing's empty view

		AdsManager.getInstance().showAds(activity, container, null);
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void defaultFullScreenChainEndsInDoNothingAndNeverReturnsNull() {
		assertEquals(Integer.valueOf(0), AdsManager.getInstance().setupFullScreenAds(activity, true, true, null));
		assertEquals(Integer.valueOf(0), AdsManager.getInstance().setupFullScreenAds(activity, false, true, null));
	}

	@Test
	public void eachBannerNetworkAnswersNoFillLaterAndTheChainMovesOn() {
		String[][] networks = { { "Amazon", "{\"publisherid\":\"k\",\"testenabled\":true}" },
				{ "Inneractive", "{\"appid\":\"a\"}" }, { "Smaato", "{\"publisherid\":1,\"adspaceid\":2}" },
				{ "StartApp", "{\"developerid\":\"d\",\"appid\":\"a\"}" } };
		for (String[] network : networks) {
			with(banner(network[0], network[1])).setupBanner(activity, container, true, null);
			// Nothing yet, because the no-fill arrives later on the main looper.
			assertEquals(network[0], 0, Recording.requests);
			idle();
			assertEquals(network[0], 1, Recording.requests);
			assertSame(network[0], Recording.banner, container.getChildAt(0));
			// One child, so each round's banner replaces the previous one.
			assertEquals(1, container.getChildCount());
			Recording.requests = 0;
		}
	}

	@Test
	public void eachFullScreenNetworkAnswersNoFillLaterAndTheWinnerIsShownOnce() {
		String[][] networks = { { "AppNext", "{\"publisherid\":\"p\"}" }, { "InMobi", "{\"publisherid\":\"p\"}" },
				{ "Inneractive", "{\"appid\":\"a\"}" }, { "IxleNia", "{\"publisherid\":\"p\"}" },
				{ "Smaato", "{\"publisherid\":1,\"adspaceid\":2}" },
				{ "StartApp", "{\"developerid\":\"d\",\"appid\":\"a\"}" } };
		for (String[] network : networks) {
			// 0 comes back at once, before the winner is known.
			assertEquals(Integer.valueOf(0), with(interstitial(network[0], network[1])).setupFullScreenAds(activity, true, true, null));
			assertEquals(network[0], 0, Recording.requests);
			idle();
			assertEquals(network[0], 1, Recording.requests);
			assertEquals(network[0], 1, Recording.shows);
			Recording.requests = Recording.shows = 0;
		}
	}

	@Test
	public void networksWithoutTheirParametersOrABannerFailAtOnce() {
		for (String network : new String[] { "Amazon", "IxleNia" })
			with(banner(network, "{\"other\":1}")).setupBanner(activity, container, true, null);
		with(banner("InMobi", "{\"publisherid\":\"p\"}")).setupBanner(activity, container, true, null);
		for (String network : new String[] { "AppNext", "ChartBoost", "InMobi", "Smaato", "StartApp", "ZaldeNia" })
			with(interstitial(network, null)).setupFullScreenAds(activity, true, true, null);
		with(interstitial("ZaldeNia", "{\"appid\":\"x\",\"appsecret\":\"s\"}")).setupFullScreenAds(activity, true, true, null);
		// One Recording request for each of the three banner and seven full-screen setups, with no
		// idling, so none waited. The container-less calls asked for nothing.
		assertEquals(10, Recording.requests);
	}

	@Test
	public void zaldeNiaFillsWhenPlayAdsShowsItsServersPromotionsAndFailsWhenItsServerDoes() throws Exception {
		PromoServer server = PromoServer.start();
		// This points PlayAds at the local server. The finally block clears it so other tests use
		// the default.
		System.setProperty("playads.base_url", server.baseUrl());
		try {
			String parameter = "{\"appid\":4242,\"appsecret\":\"s\"}";
			assertEquals(Integer.valueOf(0), with(interstitial("ZaldeNia", parameter)).setupFullScreenAds(activity, true, true, null));
			assertEquals(0, Recording.requests);
			Intent shown = null; // the loading screen comes first, then the promotions
			// The server answers on another thread, so this waits in real time for up to 15 s
			// while moving the fake clock 20 ms per pass for the screens' delays.
			for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (shown != null && shown.hasExtra("playads_promos"))
					break;
			}
			assertTrue(server.log.toString(), shown != null && shown.hasExtra("playads_promos"));
			assertEquals(PlayAdsActivity.class.getName(), shown.getComponent().getClassName());
			assertEquals(0, Recording.requests);

			// A server failure makes ZaldeNia fail, so the chain moves on to Recording.
			server.failStatus = 500;
			with(interstitial("ZaldeNia", parameter)).setupFullScreenAds(activity, true, true, null);
			for (long end = System.currentTimeMillis() + 15000; Recording.requests == 0 && System.currentTimeMillis() < end; Thread.sleep(10))
				idle(); // the clock stays, so the time limit cannot end the wait
			assertEquals(1, Recording.requests);
		} finally {
			server.stop();
			System.clearProperty("playads.base_url");
		}
	}

	@Test
	public void theFriendCollectionWinningAtOnceIsLeftToTheCaller() {
		// This publisher makes the manager return FRIEND_COLLECTION_ID and leave showing to the
		// caller.
		Recording.publisher = "friend_collection";
		AdsConfig config = new AdsConfig().addInterstitial(Recording.class.getName(), "fc", null);
		assertEquals(Integer.valueOf(AdsManager.FRIEND_COLLECTION_ID),
				with(config).setupFullScreenAds(activity, true, true, null));
		assertEquals(0, Recording.shows);
	}

	@Test
	public void aRequestAfterOrBesideAnotherIsAnsweredToo() {
		// ChartBoost and Smaato wait for their SDKs' "no fill", for each request.
		String chartBoost = "{\"id\":\"i\",\"pub\":\"s\"}";
		with(interstitial("ChartBoost", chartBoost)).setupFullScreenAds(activity, true, true, null);
		idle();
		with(interstitial("ChartBoost", chartBoost)).setupFullScreenAds(activity, true, true, null);
		with(banner("Smaato", "{\"publisherid\":1,\"adspaceid\":2}")).setupBanner(activity, container, true, null);
		// The null config reuses the Smaato config, so this starts a second Smaato chain beside
		// the first.
		AdsManager.getInstance().setupBanner(activity, new FrameLayout(activity), true, null);
		assertEquals(1, Recording.requests);
		idle();
		// The second ChartBoost chain and both Smaato chains each reach Recording: 1 + 3.
		assertEquals(4, Recording.requests);
	}

	@Test
	public void onlyTheFirstAnswerCountsAndSilenceEndsAtTheTimeLimit() {
		with(new AdsConfig().addBanner(Silent.class.getName(), "s", null).addBanner(Recording.class.getName(), "r", null))
				.setupBanner(activity, container, true, null);
		idle();
		assertEquals(0, Recording.requests);
		// Only the fake clock reaching the limit makes the manager give up on Silent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsManager.EVENT_TIME_LIMIT_MS));
		assertEquals(1, Recording.requests);
		// This late answer is ignored, and Recording's banner stays.
		Silent.listener.onReceivedAd(new View(activity));
		assertSame(Recording.banner, container.getChildAt(0));
	}
}
