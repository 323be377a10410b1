package com.gi.talkingprincesa.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.gi.expansionfileslibrary.model.ExpansionFile;
import com.gi.playinglibrary.Markets;
import com.gi.playinglibrary.core.friendcollection.FriendCollection;
import com.gi.playinglibrary.markets.ci.MarketSplash;
import com.gi.talkingprincesa.AppResources;
import com.gi.talkingprincesa.Playing;
import com.gi.talkingprincesa.billing.PrincesaRestoreTransactions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import cdn.FileHost;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private FileHost host;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own file host, and MarketSplash reads the property to find it.
		host = new FileHost(FileHost.FILES);
		System.setProperty(MarketSplash.CONFIG_HOST_PROPERTY, host.getUrl());
	}

	@After
	public void tearDown() {
		host.close();
		System.clearProperty(MarketSplash.CONFIG_HOST_PROPERTY);
		// FriendCollection is a single shared instance. Clearing its data keeps one test's config
		// from showing in the next.
		FriendCollection.getInstance().setData(null);
	}

	@Test
	public void launchShowsTheSplashAndStartsTheGameWithTheConfigsExtras() throws Exception {
		// A length the splash accepts as a complete expansion file. The 1000 bytes used in the
		// licence test are not.
		placeExpansionFile(34017557L);
		Activity splash = Robolectric.buildActivity(SplashGoogleExtensionPrincess.class).setup().get();
		assertEquals(app.getString(com.gi.talkingprincesa.R.string.app_name), splash.getTitle().toString());
		// FLAG_FULLSCREEN is one bit of the window flags, so it is tested by mask.
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(splash.findViewById(android.R.id.content));

		Intent game = waitForGame(splash);

		assertEquals(SplashConfig.activityClass.getName(), game.getComponent().getClassName());
		Bundle extras = game.getExtras();
		assertEquals(Markets.Store.Google, extras.getSerializable("store_identifier"));
		assertEquals(".Playing", extras.getString("directory_name"));
		assertEquals(2500L, extras.getLong("Min_Auto_Record_Amplitude"));
		assertEquals("remove_ads", extras.getString("In_App_Id"));
		assertTrue(extras.getBoolean("Ads_enabled") && extras.getBoolean("In_App_Enabled"));
		assertTrue(extras.getBoolean("Wale_Lock_Enabled") && extras.getBoolean("HasExtensionFiles"));
		assertEquals("https://play.google.com/store/apps/details?id=com.gi.talkingprincesa", extras.getString("Market_Url"));
		assertEquals(com.gi.talkingprincesa.R.drawable.premium_image, extras.getInt("res_id_image_premium"));
		// The config's friend collection is handed over: its first app shows.
		FriendCollection.getInstance().show(splash, null, true, true, null);
		ArrayList<View> found = new ArrayList<View>();
		splash.getWindow().getDecorView().findViewsWithText(found, "Sample Toy App", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		// The restore screen, without a billing service, opens the play screen with the same extras.
		Activity restore = Robolectric.buildActivity(PrincesaRestoreTransactions.class, game).setup().get();
		assertEquals(AppResources.Drawables.restoreBackground.intValue(), shadowOf(restore.findViewById(
				com.gi.talkingprincesa.R.id.restore_transactions_image).getBackground()).getCreatedFromResId());
		Intent playing = shadowOf(restore).getNextStartedActivity();
		assertEquals(Playing.class.getName(), playing.getComponent().getClassName());
		// Same key set, then each value compared with its key as the failure message, so an added,
		// dropped or changed extra fails.
		assertEquals(extras.keySet(), playing.getExtras().keySet());
		for (String key : extras.keySet())
			assertEquals(key, extras.get(key), playing.getExtras().get(key));
		assertTrue(restore.isFinishing());
		// Without a billing service, no sync result is stored.
		assertFalse(app.getSharedPreferences("talking_preferences", 0).contains("billing_sync_successful"));
	}

	@Test
	public void everyEditionStartsTheGameForItsStoreAndEdition() throws Exception {
		placeExpansionFile(34017557L);
		// Each row holds the splash class, the store it must report, and whether it is a premium
		// edition.
		Object[][] editions = {
				{ SplashGoogleExtensionPrincess.class, Markets.Store.Google, false },
				{ SplashGooglePremiumExtensionPrincess.class, Markets.Store.Google, true },
				{ SplashGoogle.class, Markets.Store.Google, false },
				{ SplashGooglePremium.class, Markets.Store.Google, true },
				{ SplashAmazon.class, Markets.Store.Amazon, false },
				{ SplashAmazonPremium.class, Markets.Store.Amazon, true },
				{ SplashExternalMarket.class, Markets.Store.External, false },
				{ SplashExternalMarketPremium.class, Markets.Store.External, true },
				{ SplashNook.class, Markets.Store.Nook, false },
				{ SplashSamsung.class, Markets.Store.Samsung, false } };
		for (Object[] edition : editions) {
			@SuppressWarnings("unchecked")
			MarketSplash splash = Robolectric.buildActivity((Class<MarketSplash>) edition[0]).setup().get();
			Bundle extras = waitForGame(splash).getExtras();
			String name = ((Class<?>) edition[0]).getSimpleName();
			boolean premium = (Boolean) edition[2];
			assertEquals(name, edition[1], extras.getSerializable("store_identifier"));
			assertEquals(name, !premium, extras.getBoolean("Ads_enabled"));
			assertEquals(name, !premium, extras.getBoolean("In_App_Enabled"));
			// Only free editions carry MarketUrlPremium. Premium ones leave it null.
			assertEquals(name, premium, extras.getString("MarketUrlPremium") == null);
			assertEquals(name, splash.getMarketUrl(), extras.getString("Market_Url"));
			// Every edition's market URL ends with the package name.
			assertTrue(name, extras.getString("Market_Url").endsWith(app.getPackageName()));
		}
	}

	@Test
	public void theConfigFallsBackToTheLastGoodCopyThenToFreeEditionDefaults() throws Exception {
		// This first run with a good config stores it as the last good copy. The fallback below
		// depends on that copy.
		Bundle loaded = waitForGame(Robolectric.buildActivity(SplashAmazon.class).setup().get()).getExtras();
		assertEquals("remove_ads", loaded.getString("In_App_Id"));

		File broken = Files.createTempDirectory("cdn").toFile();
		// The path the splash fetches its config from, filled with text that is not valid JSON.
		File config = new File(broken, "Playing/Config/Princess/4.0/config_princess.json");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "{ not json".getBytes("UTF-8"));
		// The old host is closed before the new one replaces it, and the property is moved to the
		// new URL.
		host.close();
		host = new FileHost(broken);
		System.setProperty(MarketSplash.CONFIG_HOST_PROPERTY, host.getUrl());
		Bundle cached = waitForGame(Robolectric.buildActivity(SplashAmazon.class).setup().get()).getExtras();
		assertEquals("remove_ads", cached.getString("In_App_Id"));
		assertEquals(2500L, cached.getLong("Min_Auto_Record_Amplitude"));

		// Removes the last good copy. With the host closed there is then no config at all, so the
		// free-edition defaults must apply: ads on, in-app purchase off, no in-app id.
		app.getSharedPreferences("splash_config", 0).edit().clear().commit();
		host.close();
		Bundle defaults = waitForGame(Robolectric.buildActivity(SplashAmazon.class).setup().get()).getExtras();
		assertTrue(defaults.getBoolean("Ads_enabled"));
		assertFalse(defaults.getBoolean("In_App_Enabled"));
		assertNull(defaults.getString("In_App_Id"));
		assertEquals(Markets.Store.Amazon, defaults.getSerializable("store_identifier"));
		assertEquals(".Playing", defaults.getString("directory_name"));
	}

	@Test
	public void aMissingOrIncompleteExpansionFileNeedsTheLicenceWhichIsRefused() throws Exception {
		placeExpansionFile(1000L);
		Activity splash = Robolectric.buildActivity(SplashGoogleExtensionPrincess.class).setup().get();
		// Ten simulated seconds let the file check and the licence check finish and show their
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The positive button sends the user to the store page and finishes the splash.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.gi.talkingprincesa", store.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void googleSplashRegistersForPushAndBackStopsTheStart() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashGoogle.class).setup().get();
		// The c2dm registration is started as the splash is created, before any config arrives.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("push@talkingprincess.example", register.getStringExtra("sender"));
		assertNotNull(register.getParcelableExtra("app"));

		// Back is pressed while the config is still loading. The loop waits up to about 5 s of
		// wall time for the background load to store it. The 10 simulated seconds after that let
		// the posted start run, and it must start nothing.
		splash.onBackPressed();
		// The config is still loaded (and cached) in the background; the start it posts is dropped.
		for (int i = 0; i < 250 && !app.getSharedPreferences("splash_config", 0).contains("config"); i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(app.getSharedPreferences("splash_config", 0).contains("config"));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private void placeExpansionFile(long size) throws Exception {
		// The path of the expansion file the splash checks. Only its length is set.
		File obb = new ExpansionFile(true, 8442045, 0).getFile(app);
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
			file.setLength(size);
		}
	}

	private static Intent waitForGame(Activity splash) throws InterruptedException {
		// Up to 250 rounds of 20 ms real sleep and 1 s of looper time. Returns null if the splash
		// started nothing.
		for (int i = 0; i < 250 && !splash.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		return shadowOf(splash).getNextStartedActivity();
	}
}
