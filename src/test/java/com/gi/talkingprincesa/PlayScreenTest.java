package com.gi.talkingprincesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.gi.expansionfileslibrary.model.ExpansionFile;
import com.gi.playinglibrary.Markets;
import com.gi.playinglibrary.core.friendcollection.FriendCollection;
import com.gi.playinglibrary.core.remoteconfig.data.FCApp;
import com.gi.playinglibrary.core.remoteconfig.data.FCData;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.playinglibrary.core.video.VideoManager;
import com.gi.playinglibrary.core.view.PlayingView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The play screen started as the splash starts it, with the packed data at the obb path. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayScreenTest {

	/**
	 * Read relative to the working directory, from the stub server's files.
	 */
	private static final String CONFIG = "stubs/server/cdn/files/Playing/Config/Princess/4.0/config_princess.json";

	protected ActivityController<Playing> controller;
	protected Playing playing;

	@Before
	public void putTheDataInPlace() throws Exception {
		File obb = new File("target/main.8442045.com.gi.talkingprincesa.obb").getAbsoluteFile();
		File folder = ExpansionFile.getObbFolder(RuntimeEnvironment.getApplication());
		folder.mkdirs();
		Files.createSymbolicLink(new File(folder, obb.getName()).toPath(), obb.toPath());
		// Every media source reports 300 ms and no preparation delay, so the shadow player can
		// prepare and play the packed sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// These singletons outlive a test, so a friend collection or a recording from one test
		// would leak into the next.
		FriendCollection.getInstance().setData(null);
		VideoManager.getInstance().reset();
	}

	@After
	public void stopThePage() {
		// Null when a test failed before open, or before the focus created the page.
		PlayingView view = playing != null ? playing.getPlayingView() : null;
		if (view != null) {
			view.stopPlaying();
			// Releases the page's sound players, so the next open in the same test starts fresh.
			view.getExpansionFiles().release();
		}
	}

	/** The extras the splash makes of the stand-in host's config, for the Google edition. */
	protected static Bundle splashExtras() throws Exception {
		JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(CONFIG)), "UTF-8"));
		Bundle extras = new Bundle();
		// Only boolean and string values are copied. Numbers are left out, apart from the long
		// that follows.
		for (Iterator<String> keys = config.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = config.get(key);
			if (value instanceof Boolean)
				extras.putBoolean(key, (Boolean) value);
			else if (value instanceof String)
				extras.putString(key, (String) value);
		}
		extras.putLong("Min_Auto_Record_Amplitude", config.getLong("Min_Auto_Record_Amplitude"));
		// Values the splash adds on top of the config.
		extras.putString("directory_name", ".Playing");
		extras.putSerializable("store_identifier", Markets.Store.Google);
		extras.putInt("res_id_image_premium", R.drawable.premium_image);
		extras.putBoolean("HasExtensionFiles", true);
		return extras;
	}

	/** Opens the play screen and gives its window the focus, which creates the page. */
	protected Playing open(Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Playing.class).putExtras(extras);
		// Focus is what creates the page, so setup() alone leaves getPlayingView() without one.
		controller = Robolectric.buildActivity(Playing.class, intent).setup().windowFocusChanged(true);
		playing = controller.get();
		return playing;
	}

	protected Playing open() throws Exception {
		return open(splashExtras());
	}

	protected static void enableFriendCollection() {
		FriendCollection.getInstance().setData(new FCData(null,
				Arrays.asList(new FCApp("Toy", "market://details?id=toy")), null, null));
	}

	protected View view(int id) {
		return playing.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the page's frames, as the creation of its surface does. */
	protected static void createSurface(PlayingView page) {
		// Robolectric never creates the surface itself, so without this the page draws no frames
		// and stays on its first page.
		shadowOf(page).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(page.getHolder()));
	}

	/** Runs the UI thread for a while: the panels' slide animations end. */
	protected static void runFor(long ms) {
		// Advances the main looper's clock, so delayed messages such as animation ends are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected int drawableOf(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	protected Intent nextStarted() {
		return shadowOf(playing).getNextStartedActivity();
	}

	/** Whether sample key (1..13) of the piano has played on the page's music player. */
	protected boolean pianoPlayed(int key) throws Exception {
		// Reads the private field soundPool by reflection, so renaming that field breaks this
		// helper.
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(
				playing.getPlayingView().getExpansionFiles().getMusicPlayer(), "soundPool"));
		// Example: key 5 gives "Piano1/05.wav".
		return pool.wasPathPlayed(ExpansionFiles.getExpansionFilePath(playing, String.format("Piano1/%02d.wav", key)));
	}

	/** Waits (up to 5 s, running the UI thread's messages) until the condition holds. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// Sleeps as well as idling, since the condition may depend on threads other than the UI
		// thread.
		for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out");
		}
	}

	protected static void assertShown(boolean shown, View view) {
		// Hidden means GONE here. An INVISIBLE view fails both checks.
		assertEquals(shown ? View.VISIBLE : View.GONE, view.getVisibility());
	}

	protected static void assertScreen(Class<?> screen, Intent intent) {
		assertNotNull("nothing started", intent);
		// Compares class names only, not extras or flags.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}
}
