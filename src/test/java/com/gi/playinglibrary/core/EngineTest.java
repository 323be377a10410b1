package com.gi.playinglibrary.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.gi.expansionfileslibrary.model.ExpansionFile;
import com.gi.playinglibrary.core.pages.PlayingPage;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A page in an activity, with the packed data at the app's obb path. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest
{
	protected Activity activity;
	protected PlayingPage page;
	/**
	 * Volatile: set by the test thread and read by whichever thread reads the microphone.
	 */
	private volatile int amplitude;
	private volatile int heard;

	@Before
	public void openPage() throws Exception
	{
		activity = Robolectric.setupActivity(Activity.class);
		// The packed data must already exist under target; it is linked, not copied, into the
		// folder the app reads it from.
		File obb = new File("target/main.8442045.com.gi.talkingprincesa.obb").getAbsoluteFile();
		File folder = ExpansionFile.getObbFolder(activity);
		folder.mkdirs();
		Files.createSymbolicLink(new File(folder, obb.getName()).toPath(), obb.toPath());
		// Every media source reports a 300 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking)
			{
				// A 2 kHz square wave: the sign changes every 4 samples.
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) ((heard + i) / 4 % 2 == 0 ? amplitude : -amplitude);
				// heard counts every sample read so far, so the wave keeps its phase across reads
				// and say() can wait on the total.
				heard += size;
				return size;
			}
		});
		// The page starts on Welcome.
		page = new PlayingPage(activity, new Handler(Looper.getMainLooper()), ".EngineTest", "Welcome", 0, 24, false);
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		root.addView(page, 0);
		// An explicit 480x800 layout, which the touch zones and the video's picture size are
		// measured against.
		page.layout(0, 0, 480, 800);
	}

	@After
	public void closePage()
	{
		// The page is stopped before the expansion files its players use are released.
		page.stopPlaying();
		page.getExpansionFiles().release();
	}

	/** Starts the frames, as the surface's creation does. */
	protected void createSurface()
	{
		shadowOf(page).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(page.getHolder()));
	}

	/** The microphone gives a square wave of this amplitude (0: silence) until the page has read samples more. */
	protected void say(int amplitude, int samples) throws Exception
	{
		// The target is fixed before the amplitude changes. With samples 0 this only switches the
		// wave and returns at once.
		int until = heard + samples;
		this.amplitude = amplitude;
		await(() -> heard >= until);
	}

	/** Waits (up to 5 s, running the UI thread's messages) until the condition holds. */
	protected static void await(Callable<Boolean> condition) throws Exception
	{
		await(condition, 5000);
	}

	protected static void await(Callable<Boolean> condition, long millis) throws Exception
	{
		for (long end = System.currentTimeMillis() + millis; !condition.call(); Thread.sleep(10))
		{
			// Running the main looper's messages lets the page's posted work advance between
			// checks. The timeout is checked only after that run.
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out");
		}
	}
}
