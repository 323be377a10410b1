package com.zaldenia.playads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gi.talkingprincesa.R;
import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsPromo;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.PlayAdsWorker;
import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.server.PromoServer;
import com.zaldenia.playads.ui.widget.ScratchImageView;
import com.zaldenia.playads.ui.widget.SlotWheelView;
import com.zaldenia.playads.util.SettingsUtil;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK's public jobs and its seven screens, against the stand-in promo server over real
 * sockets. Started activities are delivered as Android would: the first PlayAdsActivity intent
 * creates the screen, later ones reach it through onNewIntent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayAdsTest {

	/**
	 * One server serves every test in the class. Its settings are reset in setUp.
	 */
	private static PromoServer server;
	/**
	 * A static counter, so each init() uses a new app id, starting from 101.
	 */
	private static int appId = 100;

	/**
	 * Callbacks may append while waitFor reads, and a copy-on-write list lets the reads see a
	 * consistent snapshot.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final List<Intent> storeIntents = new ArrayList<>();
	private ActivityController<PlayAdsActivity> screen;
	private Activity host;

	private final PlayAdsListener listener = new PlayAdsListener() {
		public void onCached(PlayAdsType type) { events.add("cached " + type); }
		public void onShown(PlayAdsType type) { events.add("shown " + type); }
		public void onClosed(PlayAdsType type) { events.add("closed " + type); }
		public void onTapped(PlayAdsPromo p) { events.add("tapped " + p.getType() + " " + p.getId()); }
		public void onError(Exception e) { events.add("error " + e.getMessage()); }
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = PromoServer.start();
		System.setProperty("playads.base_url", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void setUp() {
		// The server is shared, so the log, the disabled types, failures, held answers and the
		// promo count left by the previous test are reset.
		server.log.clear();
		server.disabledTypes.clear();
		server.failStatus = 0;
		server.hold = null;
		server.promosPerResponse = 4;
		host = Robolectric.setupActivity(Activity.class);
		// PlayAds keeps listeners statically. tearDown removes this one, or it would collect the
		// next test's events.
		PlayAds.addListener(listener);
	}

	@After
	public void tearDown() {
		PlayAds.removeListener(listener);
		// Cancels the worker's pending jobs so they do not run into the next test.
		PlayAdsWorker.cancel();
	}

	@Test
	public void initCachesSettingsAndReusesThemWhenTheServerAnswers304() {
		init();
		PlayAds.cache(PlayAdsType.GAME_LIST);
		waitFor(() -> events.contains("cached GAME_LIST"));
		init();
		PlayAds.cache(PlayAdsType.SLOT_MACHINE);
		waitFor(() -> events.contains("cached SLOT_MACHINE"));
		// The first settings request gets a full answer, and a later one is answered 304 with the
		// stored settings reused.
		assertEquals("GET /settings 200", server.log.get(0));
		assertTrue(server.log.toString(), server.log.contains("GET /settings 304"));
	}

	@Test
	public void oemIdIsSentWithEveryRequest() {
		PlayAds.setOEMId("oem-7");
		init();
		waitFor(() -> server.log.contains("GET /settings 200"));
		assertEquals("oem-7", server.lastHeaders.get("/settings").get("x-hitfox-application-oem"));
		// The OEM id is static and would otherwise go out with the following tests' requests.
		PlayAds.setOEMId(null);
	}

	@Test
	public void randomTypesFollowTheNetworkKindAndTakeTurns() throws Exception {
		init();
		JSONObject json = new HttpClient(host).getSettingsResponse(null).json;
		// Without mobile, the random types are those with random_enabled (GAME_LIST, GIFT_SCREEN).
		// With mobile, they are those with random_mobile_enabled (SLOT_MACHINE, GIFT_SCREEN). Two
		// calls must yield both types, so the types take turns.
		json.put("type_specs", new JSONArray().put(spec("GAME_LIST", true, false))
				.put(spec("SLOT_MACHINE", false, true)).put(spec("GIFT_SCREEN", true, true))
				.put(spec("LIGHT_WEIGHT", false, false)));
		SettingsUtil util = new SettingsUtil(new Settings(json));
		assertEquals(EnumSet.of(PlayAdsType.GAME_LIST, PlayAdsType.GIFT_SCREEN),
				EnumSet.of(util.getNextRandomType(false), util.getNextRandomType(false)));
		assertEquals(EnumSet.of(PlayAdsType.SLOT_MACHINE, PlayAdsType.GIFT_SCREEN),
				EnumSet.of(util.getNextRandomType(true), util.getNextRandomType(true)));
		// A listed type is enabled even with both random flags off. A type not listed, such as
		// COVER_FLOW, is disabled.
		assertTrue(util.isTypeEnabled(PlayAdsType.LIGHT_WEIGHT));
		assertFalse(util.isTypeEnabled(PlayAdsType.COVER_FLOW));
		json.put("type_specs", new JSONArray().put(spec("GAME_LIST", true, false)));
		// When no listed type is mobile-enabled, the mobile pick is null.
		assertEquals(null, new SettingsUtil(new Settings(json)).getNextRandomType(true));
	}

	private static JSONObject spec(String type, boolean random, boolean mobile) throws Exception {
		return new JSONObject().put("type", type).put("random_enabled", random)
				.put("random_mobile_enabled", mobile);
	}

	@Test
	public void cachePicksAnEnabledRandomTypeAndRefusesADisabledOne() {
		// Every type is disabled on the server except MEMORY_GAME, so the random cache can only
		// pick that one.
		for (PlayAdsType t : PlayAdsType.values()) {
			server.disabledTypes.add(t.name());
		}
		server.disabledTypes.remove("MEMORY_GAME");
		init();
		PlayAds.cache();
		waitFor(() -> events.contains("cached MEMORY_GAME"));
		// A cache request is sent with preload=0.
		assertEquals("0", server.lastQueries.get("/promotions").get("preload"));
		PlayAds.cache(PlayAdsType.GAME_LIST);
		waitFor(() -> events.contains("error Type GAME_LIST disabled."));
	}

	@Test
	public void showRandomLoadsThenShowsConfirmsAndCloses() {
		init();
		// Holds the server's answers, so the loading dialog is still up when the screen appears.
		server.hold = new CountDownLatch(1);
		PlayAds.show(host);
		waitFor(() -> screen != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		server.hold.countDown();
		// Two events means "cached" followed by "shown". The confirm POST follows the show.
		waitFor(() -> events.size() == 2 && server.log.contains("POST /promotions/confirm 200"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		PlayAdsType type = PlayAdsType.valueOf(events.get(1).substring("shown ".length()));
		assertEquals("cached " + type, events.get(0));
		screen.get().findViewById(R.id.close).performClick();
		assertEquals("closed " + type, events.get(2));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void serverErrorAndTimeoutReportErrorAndFinishTheScreen() {
		init();
		PlayAds.cache(PlayAdsType.GAME_LIST);
		waitFor(() -> events.contains("cached GAME_LIST"));
		// Every request now answers 500. The earlier cache of GAME_LIST keeps init out of the way.
		server.failStatus = 500;
		PlayAds.show(host, PlayAdsType.COVER_FLOW);
		waitFor(() -> events.size() == 2 && screen.get().isFinishing());
		assertTrue(events.get(1), events.get(1).startsWith("error"));

		server.failStatus = 0;
		server.hold = new CountDownLatch(1);
		// Cleared so that waitFor sees the new screen and not the finished one.
		screen = null;
		PlayAds.show(host, PlayAdsType.LIGHT_WEIGHT);
		waitFor(() -> screen != null);
		// Ten simulated seconds pass while the server holds its answer, which reaches the 10000 ms
		// launch timeout.
		advance(10_000);
		assertEquals("error Launch timed out after 10000ms.", events.get(2));
		assertTrue(screen.get().isFinishing());
		// The answer released after the timeout is still cached.
		server.hold.countDown();
		waitFor(() -> events.contains("cached LIGHT_WEIGHT"));
	}

	@Test
	public void listenersThatRemoveThemselvesFromTheirCallbackLeaveTheOthersNotified() {
		List<PlayAdsListener> leaving = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			leaving.add(new PlayAdsListener() {
				public void onCached(PlayAdsType type) { }
				public void onShown(PlayAdsType type) { }
				public void onClosed(PlayAdsType type) { }
				public void onTapped(PlayAdsPromo p) { }
				// Removes itself while it is being notified. Both listeners must still run, which
				// the count of "left" events shows.
				public void onError(Exception e) { events.add("left"); PlayAds.removeListener(this); }
			});
			PlayAds.addListener(leaving.get(i));
		}
		server.failStatus = 500;
		init();
		// Three events: the two "left" events plus this test's listener's error from init.
		waitFor(() -> events.size() == 3);
		PlayAds.cache(PlayAdsType.GAME_LIST);
		// The fourth event comes only from this test's listener, because the other two have left.
		waitFor(() -> events.size() == 4);
		assertEquals(2, events.stream().filter("left"::equals).count());
		assertTrue(events.toString(), events.get(3).startsWith("error"));
	}

	@Test
	public void coverFlowSelectsTheMiddleCoverAndDownloadOpensIt() {
		show(PlayAdsType.COVER_FLOW);
		TextView title = (TextView) screen.get().findViewById(R.id.game_title);
		// With four promos, the selected cover is "Game 3", that is, promo id 3.
		waitFor(() -> "Game 3".contentEquals(title.getText()));
		screen.get().findViewById(R.id.download_btn).performClick();
		assertOpenedStore("COVER_FLOW", 3);
	}

	@Test
	public void gameListOnAPhoneIsOneColumnWithoutBanner() {
		show(PlayAdsType.GAME_LIST);
		assertEquals(View.GONE, screen.get().findViewById(R.id.view_header_bar_tablet).getVisibility());
		AdapterView<?> list = (AdapterView<?>) screen.get().findViewById(R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		// Row positions start at 0 and promo ids at 1, so position 1 opens promo 2.
		list.performItemClick(null, 1, 1);
		assertOpenedStore("GAME_LIST", 2);
	}

	@Test
	public void gameListOnATenInchLandscapeTabletHasBannerAndTwoColumns() {
		// A ten-inch landscape tablet shows two columns, so four promos fill two rows.
		RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
		show(PlayAdsType.GAME_LIST);
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.view_header_bar_tablet).getVisibility());
		AdapterView<?> list = (AdapterView<?>) screen.get().findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		waitFor(() -> list.getWidth() > 0);
		// A touch at the right edge marks the right column, so row 1 opens promo 4 and not promo
		// 3.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 1, 1, 0));
		list.performItemClick(null, 1, 1);
		assertOpenedStore("GAME_LIST", 4);
	}

	@Test
	public void tabletBannerOpensTheFirstPromoAfterATouchOnTheRightColumn() {
		RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
		show(PlayAdsType.GAME_LIST);
		View list = screen.get().findViewById(R.id.list);
		waitFor(() -> list.getWidth() > 0);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 1, 1, 0));
		screen.get().findViewById(R.id.view_header_bar_tablet).performClick();
		assertOpenedStore("GAME_LIST", 1);
	}

	@Test
	public void giftScreenTapShowsTheStoredPromoAsScratchScreen() {
		show(PlayAdsType.GIFT_SCREEN);
		PlayAdsActivity gift = screen.get();
		// Tapping finishes the gift screen, and the scratch screen then arrives as a new activity.
		gift.findViewById(R.id.presents_background).performClick();
		assertTrue(gift.isFinishing());
		waitFor(() -> screen.get() != gift);
		assertNotNull(screen.get().findViewById(R.id.view_scratch));
		assertEquals("[cached GIFT_SCREEN, shown GIFT_SCREEN]", events.toString());
		// Only one promotions GET and one confirm are sent, because the stored promo is shown
		// again and not fetched anew.
		assertEquals(1, server.log.stream().filter(r -> r.startsWith("GET /promotions")).count());
		assertEquals(1, server.log.stream().filter(r -> r.startsWith("POST /promotions/confirm")).count());
	}

	@Test
	public void lightWeightShowsCloseOnlyOnceItsImageLoaded() {
		show(PlayAdsType.LIGHT_WEIGHT);
		View close = screen.get().findViewById(R.id.close);
		ImageView image = (ImageView) screen.get().findViewById(R.id.view_image);
		assertEquals(View.GONE, close.getVisibility());
		waitFor(() -> close.getVisibility() == View.VISIBLE);
		assertNotNull(image.getDrawable());
		image.performClick();
		assertOpenedStore("LIGHT_WEIGHT", 1);
	}

	@Test
	public void memoryGameFlipsAMismatchBackAndWinsOnAPair() {
		// Sixteen promos per answer fill the sixteen cards of the grid.
		server.promosPerResponse = 16;
		show(PlayAdsType.MEMORY_GAME);
		GridView grid = (GridView) screen.get().findViewById(R.id.al_memory_game_grid);
		waitFor(() -> grid.getChildCount() == 16);
		// "same" is the first later card equal to card 0 and "other" the first one that differs.
		// The pairs check below makes sure "same" exists.
		int first = 0, same = -1, other = -1;
		for (int i = 1; i < 16; i++) {
			boolean equal = grid.getItemAtPosition(i).equals(grid.getItemAtPosition(first));
			if (equal && same < 0) same = i;
			if (!equal && other < 0) other = i;
		}
		for (int i = 0; i < 16; i++) {
			int copies = 0;
			for (int j = 0; j < 16; j++) {
				copies += grid.getItemAtPosition(i).equals(grid.getItemAtPosition(j)) ? 1 : 0;
			}
			assertEquals("cards come in pairs", 0, copies % 2);
		}
		grid.getChildAt(first).performClick();
		grid.getChildAt(other).performClick();
		assertEquals(1, flipper(grid, other).getDisplayedChild());
		// 600 ms is enough for a mismatch to flip both cards back.
		advance(600);
		assertEquals(0, flipper(grid, first).getDisplayedChild());
		assertEquals(0, flipper(grid, other).getDisplayedChild());

		grid.getChildAt(first).performClick();
		grid.getChildAt(same).performClick();
		// After 1300 ms the center text is still hidden. It shows after 2300 ms, and the store
		// opens after 3300 ms.
		advance(1300);
		assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.al_memory_center_text).getVisibility());
		advance(1000);
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.al_memory_center_text).getVisibility());
		advance(1000);
		assertOpenedStore("MEMORY_GAME", ((Promo) grid.getItemAtPosition(first)).getId());
	}

	@Test
	public void scratchScreenRevealsThePromoOnceHalfIsScratched() throws Exception {
		show(PlayAdsType.SCRATCH_SCREEN);
		View scratch = screen.get().findViewById(R.id.view_scratch);
		View info = screen.get().findViewById(R.id.btn_game_info);
		waitFor(() -> ((ImageView) scratch).getDrawable() instanceof BitmapDrawable);
		scratch(scratch, 0.3f);
		// Waits until the check thread has begun two more sleeps, so at least one whole check has
		// run after the 30% scratch, and 30% must not reveal the promo.
		long sleeps = scratchCheckSleeps();
		waitFor(() -> scratchCheckSleeps() > sleeps + 1);
		advance(100);
		assertEquals(View.INVISIBLE, info.getVisibility());
		scratch(scratch, 1f);
		waitFor(() -> info.getVisibility() == View.VISIBLE);
		waitFor(() -> scratch.getVisibility() == View.INVISIBLE);
		TextView box = (TextView) screen.get().findViewById(R.id.view_game_info_box);
		assertEquals("Play game 1 for free", box.getText().toString());
		screen.get().findViewById(R.id.daily_store_btn).performClick();
		assertOpenedStore("SCRATCH_SCREEN", 1);
	}

	@Test
	public void scratchedCoverCountsAsUnscratchedOnceANewImageIsSet() {
		ScratchImageView cover = new ScratchImageView(host);
		cover.layout(0, 0, 100, 100);
		Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		cover.setImageBitmap(image);
		scratch(cover, 1f);
		assertTrue(cover.isScratchedPercent(50));
		cover.setImageBitmap(image.copy(Bitmap.Config.ARGB_8888, false));
		assertFalse(cover.isScratchedPercent(50));
	}

	@Test
	public void slotMachineWinsByTheThirdSpinWithThreeEqualPromos() {
		show(PlayAdsType.SLOT_MACHINE);
		SlotWheelView[] wheels = { (SlotWheelView) screen.get().findViewById(R.id.view_wheel_1),
				(SlotWheelView) screen.get().findViewById(R.id.view_wheel_2),
				(SlotWheelView) screen.get().findViewById(R.id.view_wheel_3) };
		// Four promos plus three items, so the third wheel is filled.
		waitFor(() -> wheels[2].getViewAdapter().getItemsCount() == 4 + 3);
		TextView status = (TextView) screen.get().findViewById(R.id.slots_info_bar);
		View spin = screen.get().findViewById(R.id.btn_spin);
		// At most three spins. 4500 ms covers a spin and its result.
		for (int tries = 1; !"You won!".contentEquals(status.getText()); tries++) {
			assertTrue("no win by the third spin", tries <= 3);
			spin.performClick();
			assertFalse(spin.isEnabled());
			advance(4500);
			Promo[] shown = new Promo[3];
			for (int w = 0; w < 3; w++) {
				shown[w] = wheels[w].getViewAdapter().getPromo(wheels[w].getCurrentItem());
			}
			boolean won = shown[0] != null && shown[0].equals(shown[1]) && shown[1].equals(shown[2]);
			assertEquals(won ? "You won!" : "Try again", status.getText().toString());
			assertEquals(!won, spin.isEnabled());
		}
		boolean allLit = false;
		// Sampled four times 150 ms apart: the bulbs are all lit or all dark, and all lit at least
		// once.
		for (int t = 0; t < 4; t++) {
			advance(150);
			int lit = 0;
			for (int b : new int[] { R.id.view_bulb_1, R.id.view_bulb_2, R.id.view_bulb_3, R.id.view_bulb_4,
					R.id.view_bulb_5, R.id.view_bulb_6, R.id.view_bulb_7, R.id.view_bulb_8 }) {
				lit += screen.get().findViewById(b).isSelected() ? 1 : 0;
			}
			assertTrue("bulbs blink together", lit == 0 || lit == 8);
			allLit |= lit == 8;
		}
		assertTrue(allLit);
		Promo won = wheels[0].getViewAdapter().getPromo(wheels[0].getCurrentItem());
		// The store opens with the winning promo 2000 ms after the win.
		advance(2000);
		assertOpenedStore("SLOT_MACHINE", won.getId());
	}

	private void init() {
		PlayAds.init(host, ++appId, "secret");
	}

	private void show(PlayAdsType type) {
		init();
		PlayAds.show(host, type);
		waitFor(() -> screen != null && events.contains("shown " + type));
	}

	private void assertOpenedStore(String type, int promoId) {
		waitFor(() -> !storeIntents.isEmpty());
		assertEquals(Intent.ACTION_VIEW, storeIntents.get(0).getAction());
		// The store URI is built from the promo id.
		assertEquals("market://details?id=com.example.game" + promoId, storeIntents.get(0).getDataString());
		assertTrue(events.toString(), events.contains("tapped " + type + " " + promoId));
		assertTrue(screen.get().isFinishing());
	}

	private static ViewFlipper flipper(GridView grid, int pos) {
		return (ViewFlipper) grid.getChildAt(pos).findViewById(R.id.al_view_flipper);
	}

	/** Drags a finger over the left share of the view, 20 px apart. */
	private static void scratch(View v, float share) {
		// Covers x from 0 up to width × share inclusive and y over the whole height, on a 20 px
		// grid. For a 100 px view with share 0.3, x takes the values 0, 20 and 40.
		for (int x = 0; x <= v.getWidth() * share; x += 20) {
			for (int y = 0; y <= v.getHeight(); y += 20) {
				v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
	}

	/** The check thread sleeps a second, then checks the cover: two more sleeps begun, and a whole check has run since. */
	private static long scratchCheckSleeps() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("ScratchCheckThread-") && thread.isAlive())
				return ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId()).getWaitedCount();
		return -1;
	}

	private void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Activities started during the advanced time are delivered right away.
		deliverStartedActivities();
	}

	private void deliverStartedActivities() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Anything other than PlayAdsActivity, including an intent with no component, counts
			// as a store opening.
			if (i.getComponent() == null || !i.getComponent().getClassName().equals(PlayAdsActivity.class.getName())) {
				storeIntents.add(i);
			} else if (screen == null || screen.get().isFinishing()) {
				screen = Robolectric.buildActivity(PlayAdsActivity.class, i).setup();
			} else {
				screen.pause().newIntent(i).resume();
			}
		}
	}

	private void waitFor(BooleanSupplier condition) {
		// A 15 s wall-clock limit. Each round sleeps 5 ms of real time for the server threads and
		// advances 20 ms of looper time.
		long end = System.currentTimeMillis() + 15_000;
		for (deliverStartedActivities(); !condition.getAsBoolean(); advance(20)) {
			assertTrue("timed out; events " + events + ", requests " + server.log,
					System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
