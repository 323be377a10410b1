package com.gi.talkingprincesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.gi.playinglibrary.SettingsActivity;
import com.gi.playinglibrary.billing.PlayingBillingAgreeActivity;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.listeners.TalesClickListener;
import com.gi.playinglibrary.core.threads.SongThread;
import com.gi.playinglibrary.core.video.VideoDialog;
import com.gi.playinglibrary.core.video.VideoManager;
import com.gi.playinglibrary.core.view.PlayingView;
import com.gi.talkingprincesa.listeners.SongClickListener;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** One test a job of the play screen. */
public class PlayingTest extends PlayScreenTest {

	@Test
	public void screenOpensWithItsViewsAndAdsAndThePagePlaysOnFirstFocus() throws Exception {
		enableFriendCollection();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Playing.class).putExtras(splashExtras());
		// Only created, so the content can be counted before start and focus.
		controller = Robolectric.buildActivity(Playing.class, intent).create();
		playing = controller.get();
		ViewGroup content = playing.findViewById(android.R.id.content);
		// The friend collection wins the start-up ad (1337): the chain shows nothing, the screen shows it once.
		assertEquals(1, content.getChildCount());
		controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
		// The friend collection was added once, on focus.
		assertEquals(2, content.getChildCount());
		ViewGroup flowers = (ViewGroup) view(R.id.flower_layout);
		// The order of the children matters, with flower_off first.
		int[] flowerIds = { R.id.flower_off, R.id.flower_0, R.id.flower_1, R.id.flower_2, R.id.flower_3, R.id.flower_4,
				R.id.flower_5, R.id.flower_6, R.id.flower_7, R.id.flower_8, R.id.flower_9 };
		for (int i = 0; i < flowerIds.length; i++)
			assertEquals(flowerIds[i], flowers.getChildAt(i).getId());
		ViewGroup keys = (ViewGroup) view(R.id.flower_panel);
		int[] keyIds = { R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8,
				R.id.key_9, R.id.key_10, R.id.key_11, R.id.key_12, R.id.key_13 };
		for (int i = 0; i < keyIds.length; i++)
			assertEquals(keyIds[i], keys.getChildAt(i).getId());
		assertShown(true, view(R.id.container_view));

		PlayingView page = playing.getPlayingView();
		// The page must be the first child of root_layout.
		assertSame(page, ((ViewGroup) view(R.id.root_layout)).getChildAt(0));
		assertEquals("Welcome", page.getCurrentPageName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Frames start only with the surface; then the page moves from "Welcome" to "Idle".
		createSurface(page);
		await(() -> "Idle".equals(page.getCurrentPageName()));
		// A dialog that takes the focus and gives it back makes no new page.
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertSame(page, playing.getPlayingView());
	}

	@Test
	public void flowersShowThePianoWhoseFlowersPlayDemoSongsAndSpeechLeaves() throws Exception {
		open();
		click(R.id.flowers_button);
		PlayingView page = playing.getPlayingView();
		assertEquals("Flores_In", page.getCurrentPageName());
		assertShown(true, view(R.id.flower_panel));
		click(R.id.flower_3);
		// Song 4 starts on key 5.
		await(() -> pianoPlayed(5));

		click(R.id.speech_button);
		assertEquals("Flores_Out", page.getCurrentPageName());
		// The piano panel slides out and is GONE only after its animation.
		runFor(1500);
		assertShown(false, view(R.id.flowers_root_layout));
	}

	@Test
	public void partyPlaysTheChosenFlowersSongUntilTheOffFlowerOrASecondClick() throws Exception {
		open();
		click(R.id.party_button);
		PlayingView page = playing.getPlayingView();
		assertEquals("Baila_Princesa", page.getCurrentPageName());
		// -1 means no flower is selected.
		assertEquals(-1, SongClickListener.getSelectedIndex());
		assertEquals(R.drawable.flower_off_selected, drawableOf(R.id.flower_off));

		click(R.id.flower_0);
		assertEquals(0, SongClickListener.getSelectedIndex());
		assertEquals(R.drawable.flower_0_selected, drawableOf(R.id.flower_0));
		assertEquals(R.drawable.flower_off, drawableOf(R.id.flower_off));
		await(() -> pianoPlayed(1));
		SongThread song = page.getExpansionFiles().getSongThread();
		assertTrue(song.isPlaying());
		// The off flower stops the song and clears the selection.
		click(R.id.flower_off);
		assertFalse(song.isPlaying());
		assertEquals(-1, SongClickListener.getSelectedIndex());

		click(R.id.flower_5);
		// A second click on the selected flower stops its song and selects off again.
		click(R.id.flower_5);
		assertFalse(page.getExpansionFiles().getSongThread().isPlaying());
		assertEquals(R.drawable.flower_off_selected, drawableOf(R.id.flower_off));
		click(R.id.speech_button);
		assertEquals("Idle", page.getCurrentPageName());
	}

	@Test
	public void menuArrowsScrollTheFlowerMenu() throws Exception {
		open();
		click(R.id.party_button);
		HorizontalScrollView menu = (HorizontalScrollView) view(R.id.menu_scroll_view);
		// Up to 11 clicks, stopping at the first one that scrolls.
		for (int i = 0; i < 11 && menu.getScrollX() == 0; i++)
			click(R.id.arrow_right_button);
		int scrolled = menu.getScrollX();
		assertTrue(scrolled > 0);
		for (int i = 0; i < 11 && menu.getScrollX() == scrolled; i++)
			click(R.id.arrow_left_button);
		assertTrue(menu.getScrollX() < scrolled);
	}

	@Test
	public void shareButtonSharesTheAppText() throws Exception {
		open();
		click(R.id.share_button);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(playing.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void marketButtonAsksThenOpensTheStorePage() throws Exception {
		open();
		click(R.id.market_button);
		assertNull(nextStarted());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the messages the positive button posted before the store is started.
		runFor(0);
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.gi.talkingprincesa"
				+ "&referrer=utm_source%3Dcom.gi.talkingprincesa", store.getDataString());
	}

	@Test
	public void withAdsOffTheBadgeShowsAndOpensTheFriendCollectionOverThePage() throws Exception {
		Bundle extras = splashExtras();
		extras.putBoolean("Ads_enabled", false);
		open(extras);
		// Ads off: no banner, and without the friend collection no badge.
		assertShown(false, view(R.id.container_view));
		assertShown(false, view(R.id.premium_badge));
		// Stops the first page before reopening with the friend collection on.
		stopThePage();
		enableFriendCollection();
		open(extras);
		// With it: no start-up ad, but the badge shows.
		assertShown(true, view(R.id.premium_badge));
		// Still only one child: with ads off there is no start-up ad.
		assertEquals(1, ((ViewGroup) playing.findViewById(android.R.id.content)).getChildCount());
		PlayingView page = playing.getPlayingView();
		assertTrue(page.isTouchEnabled());
		click(R.id.premium_badge);
		assertEquals(2, ((ViewGroup) playing.findViewById(android.R.id.content)).getChildCount());
		// The badge's listener was made before the page: the collection still pauses the page.
		assertFalse(page.isTouchEnabled());
	}

	@Test
	public void talesButtonOpensTheTales() throws Exception {
		open();
		click(R.id.tales_button);
		assertEquals(TalesClickListener.TALES_URL, nextStarted().getDataString());
	}

	@Test
	public void dressButtonOpensTheDressUpGameOnlyWithMinigames() throws Exception {
		open();
		click(R.id.dress_button);
		Intent dress = nextStarted();
		assertScreen(MiniGameVestir.class, dress);
		assertEquals("vestir/vestir.xml", dress.getBundleExtra("playing_extras").getString("Plist_path"));
		assertTrue(dress.getBundleExtra("playing_extras").getBoolean("Ads_enabled"));

		Bundle extras = splashExtras();
		extras.putBoolean("Minigames_Enabled", false);
		// Stops the first page before reopening without minigames.
		stopThePage();
		open(extras);
		assertShown(false, view(R.id.dress_button));
	}

	@Test
	public void cameraButtonOpensPrincessAndMe() throws Exception {
		// Reports a camera, with which the camera button is shown.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		open();
		assertShown(true, view(R.id.camera_button));
		click(R.id.camera_button);
		Intent photo = nextStarted();
		assertScreen(PrincessAndMe.class, photo);
		assertTrue(photo.getBundleExtra("playing_extras").getBoolean("Market_reference_enabled"));
	}

	@Test
	public void premiumDialogBuysThePremiumEditionAndCloseResumesPlay() throws Exception {
		Bundle extras = splashExtras();
		// Without in-app billing, buy opens MarketUrlPremium directly.
		extras.putBoolean("In_App_Enabled", false);
		open(extras);
		PlayingView page = playing.getPlayingView();
		click(R.id.premium_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While the dialog shows, the page takes no touches.
		assertFalse(page.isTouchEnabled());
		assertEquals(R.drawable.buy_button_google,
				shadowOf(dialog.findViewById(R.id.premium_buy_button).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.premium_image,
				shadowOf(((ImageView) dialog.findViewById(R.id.premium_image)).getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.premium_close_button).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(page.isTouchEnabled());

		click(R.id.premium_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.premium_buy_button).performClick();
		assertEquals(extras.getString("MarketUrlPremium"), nextStarted().getDataString());
	}

	@Test
	public void withInAppTheBuyStartsThePurchaseWhoseResultRemovesBadgeAndBanner() throws Exception {
		open();
		click(R.id.premium_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.premium_buy_button).performClick();
		ShadowActivity.IntentForResult buy = shadowOf(playing).getNextStartedActivityForResult();
		assertScreen(PlayingBillingAgreeActivity.class, buy.intent);
		assertEquals(9089, buy.requestCode);
		assertEquals("remove_ads", buy.intent.getBundleExtra("playing_extras").getString("In_App_Id"));
		assertEquals("1,99", buy.intent.getBundleExtra("playing_extras").getString("In_App_Price"));

		// Only a 9809 result to request 9089 counts.
		Intent bought = new Intent().putExtra("extra_inapp_itemid", "remove_ads");
		// Right request, wrong result code: ignored.
		shadowOf(playing).callOnActivityResult(9089, 0, bought);
		// Right result code, wrong request: ignored.
		shadowOf(playing).callOnActivityResult(1335, 9809, bought);
		runFor(0);
		assertShown(true, view(R.id.premium_button));
		// Delivered as the answer to the purchase intent that was started.
		shadowOf(playing).receiveResult(buy.intent, 9809, bought);
		runFor(0);
		// INVISIBLE rather than GONE, so assertShown would not pass here.
		assertEquals(View.INVISIBLE, view(R.id.premium_button).getVisibility());
		assertShown(false, view(R.id.container_view));
		assertFalse(playing.isAdsEnabled());

		// Without in-app billing the result removes the badge and the banner, but the ads stay on.
		stopThePage();
		Bundle extras = splashExtras();
		extras.putBoolean("In_App_Enabled", false);
		open(extras);
		// Right request and right result, with in-app billing off.
		shadowOf(playing).callOnActivityResult(9089, 9809, bought);
		runFor(0);
		assertEquals(View.INVISIBLE, view(R.id.premium_button).getVisibility());
		assertShown(false, view(R.id.container_view));
		assertTrue(playing.isAdsEnabled());
	}

	@Test
	public void event700ShowsTheInfoDialog() throws Exception {
		open();
		// True means the event was handled.
		assertTrue(playing.onEvent(700));
		ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(playing.getString(R.string.info_dialog_title), info.getTitle());
		assertEquals(playing.getString(R.string.info_dialog_message), info.getMessage());
	}

	@Test
	public void menuSettingsOpensTheSettings() throws Exception {
		open();
		assertTrue(shadowOf(playing).clickMenuItem(R.id.menu_settings));
		assertScreen(SettingsActivity.class, nextStarted());
	}

	@Test
	public void menuRecordRecordsThePageThenStopsAndOpensTheVideoDialog() throws Exception {
		open();
		shadowOf(playing).clickMenuItem(R.id.menu_record);
		assertTrue(VideoManager.getInstance().isRecording());
		assertNull(nextStarted());
		createSurface(playing.getPlayingView());
		// Records only once frames are drawn, so it waits for the first image.
		await(() -> !VideoManager.getInstance().getVideoImages().isEmpty());
		shadowOf(playing).clickMenuItem(R.id.menu_record);
		assertFalse(VideoManager.getInstance().isRecording());
		assertScreen(VideoDialog.class, nextStarted());
		// Leaving the screen for the dialog keeps what was recorded.
		assertFalse(VideoManager.getInstance().getVideoImages().isEmpty());
	}

	@Test
	public void backReleasesTheWakeLockDeletesTheTempFilesAndExits() throws Exception {
		open();
		File voice = new File(FilePaths.TEMP_DIRECTORY, "voice.wav");
		File config = new File(FilePaths.TEMP_DIRECTORY, "config.json");
		assertTrue(voice.createNewFile() && config.createNewFile());
		SecurityManager security = System.getSecurityManager();
		int[] exit = { -1 };
		// Turns System.exit into a SecurityException that records the status. Every other
		// permission is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			playing.onBackPressed();
			fail("did not exit");
		} catch (SecurityException e) {
			assertEquals(1, exit[0]);
		} finally {
			// Restored even when the exit did not happen, so later tests can run.
			System.setSecurityManager(security);
		}
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(voice.exists());
		// Only some temp files are deleted: voice.wav goes, config.json stays.
		assertTrue(config.exists());
	}

	@Test
	public void pauseSavesThePageAndStopsThePartySongAndResumeLoadsThePageAgain() throws Exception {
		open();
		PlayingView page = playing.getPlayingView();
		click(R.id.party_button);
		click(R.id.flower_1);
		// Pausing clears the party selection, stops the song, releases the wake lock and drops the
		// music player.
		controller.pause();
		assertEquals(-1, SongClickListener.getSelectedIndex());
		assertFalse(page.getExpansionFiles().getSongThread().isPlaying());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(page.getExpansionFiles().getMusicPlayer());

		// Resume and focus reload the same page rather than make a new one.
		controller.resume().windowFocusChanged(true);
		assertSame(page, playing.getPlayingView());
		assertEquals("Idle", page.getCurrentPageName());
		assertNotNull(page.getExpansionFiles().getMusicPlayer());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
