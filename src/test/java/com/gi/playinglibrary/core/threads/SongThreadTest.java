package com.gi.playinglibrary.core.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gi.playinglibrary.core.EngineTest;
import com.gi.playinglibrary.core.data.SongNote;
import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class SongThreadTest extends EngineTest
{
	private ShadowSoundPool pool()
	{
		// Reads the music player's private field by reflection, so the field name must stay
		// soundPool.
		return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(page.getExpansionFiles().getMusicPlayer(), "soundPool"));
	}

	private boolean played(int key) throws Exception
	{
		// Key n is the sample named with two digits, e.g. key 5 is "Piano1/05.wav".
		return pool().wasPathPlayed(ExpansionFiles.getExpansionFilePath(activity, String.format("Piano1/%02d.wav", key)));
	}

	private List<SongNote> notes(Object... labelsAndTimes)
	{
		List<SongNote> notes = new ArrayList<>();
		// Arguments alternate a label and a Float time. A non-Float time or an odd count throws.
		for (int i = 0; i < labelsAndTimes.length; i += 2)
			notes.add(new SongNote((String) labelsAndTimes[i], (Float) labelsAndTimes[i + 1]));
		return notes;
	}

	@Test
	public void songPlaysItsNotesOnTimeThroughTheExpansionFiles() throws Exception
	{
		assertEquals(10, page.getPageConfig().getSongSet("CancionesNoche").getSongs().size());
		boolean[] finished = {false};
		// Times count from the last rest: sleeps of 200, 200, then (after the rest) 200 ms.
		SongThread song = new SongThread(page.getExpansionFiles(), "CancionesNoche",
				notes("2", 0.2f, "4", 0.4f, null, 0f, "C#4", 0.2f), "numbers", null, "Piano1", () -> finished[0] = true);
		long start = System.currentTimeMillis();
		page.getExpansionFiles().startSong(song);
		// startSong makes the song the page's timed worker.
		assertSame(song, page.getTimedWorker());
		await(() -> finished[0]);
		// Three sleeps of 200 ms give at least 600 ms.
		assertTrue(System.currentTimeMillis() - start >= 600);
		assertFalse(song.isPlaying());
		// C#4 is no number label: it plays nothing.
		for (int key = 1; key <= 13; key++)
			assertEquals(key == 2 || key == 4, played(key));
	}

	@Test
	public void labelSetsNameTheSamplesAndStopEndsTheSong() throws Exception
	{
		// In the chords set C#4 plays key 2 and e4 key 5.
		new SongThread(page.getExpansionFiles(), "", notes("C#4", 0f, "e4", 0f), "chords", null, "Piano1", null).playSong();
		assertTrue(played(2) && played(5));
		// Custom names map by position from key 1: do is 1, sol is 5.
		new SongThread(page.getExpansionFiles(), "", notes("do", 0f, "sol", 0f), "custom", new String[] {"do", "re", "mi", "fa", "sol"}, "Piano1", null).playSong();
		assertTrue(played(1) && played(5));
		// Custom without names falls back to number labels.
		new SongThread(page.getExpansionFiles(), "", notes("13", 0f), "custom", null, "Piano1", null).playSong();
		assertTrue(played(13));
		// A null label set also reads numbers.
		SongThread unnamed = new SongThread(page.getExpansionFiles(), "", notes("11", 0f), null, null, "Piano1", null);
		unnamed.playSong();
		assertTrue(played(11));
		assertFalse(unnamed.isPlaying());
		// A song that fails midway is no longer playing.
		SongThread broken = new SongThread(page.getExpansionFiles(), "", Arrays.asList((SongNote) null), "numbers", null, "Piano1", null);
		broken.playSong();
		assertFalse(broken.isPlaying());

		boolean[] finished = {false};
		// The first note is due after 1.2 s, and the stop comes at 200 ms. Neither note plays, but
		// the finish callback still runs.
		SongThread song = new SongThread(page.getExpansionFiles(), "", notes("7", 1.2f, "8", 0.3f), "numbers", null, "Piano1", () -> finished[0] = true);
		page.getExpansionFiles().startSong(song);
		// Stopped a second before its first note is due.
		Thread.sleep(200);
		song.setStopRequested(true);
		await(() -> finished[0]);
		assertFalse(played(7) || played(8));
	}

	@Test
	public void instrumentKeysPlayTheirNotesUntilStopped() throws Exception
	{
		List<ImageView> keys = new ArrayList<>();
		FrameLayout panel = new FrameLayout(activity);
		for (int i = 0; i < 13; i++)
			keys.add(new ImageView(activity));
		// Thirteen keys. The key at index i plays sample i + 1, so index 4 plays 05.wav.
		page.getSoundManager().addInstrument("Piano1", panel, keys, null, 3, "ModeFlower");
		keys.get(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(played(5));
		// After stop the keys play nothing until start.
		page.getSoundManager().stop();
		keys.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(played(1));
		page.getSoundManager().start();
		keys.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(played(1));
	}
}
