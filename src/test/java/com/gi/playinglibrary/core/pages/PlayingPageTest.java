package com.gi.playinglibrary.core.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gi.playinglibrary.core.EngineTest;
import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.paths.FilePaths;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlayingPageTest extends EngineTest
{
	@Test
	public void pagePlaysChainsAndReloads() throws Exception
	{
		assertEquals("Idle", page.getPageConfig().getStartPageName());
		assertEquals("Welcome", page.getCurrentPageName());
		// There is no timed worker until a song starts.
		assertNull(page.getTimedWorker());
		createSurface();
		// Welcome's sound starts on its first frame, then Welcome goes on to Idle, which loops.
		await(() -> page.getSoundManager().getSoundPlayer().isPlaying());
		await(() -> "Idle".equals(page.getCurrentPageName()));
		List<String> finished = new ArrayList<>();
		page.playAnimation("Risa", finished::add);
		await(() -> finished.contains("Risa") && "Idle".equals(page.getCurrentPageName()));
		page.playAnimation("Baila_Princesa");
		await(() -> AnimationCatalog.getAnimationConfig("Baila_Princesa").getLayers().get(0).getFrames().size() == 3);

		page.stopPlaying();
		page.getExpansionFiles().release();
		// Releasing the expansion files drops the effects player.
		assertNull(page.getExpansionFiles().getEffectsPlayer());
		page.loadPage(true, "Flores_In");
		assertEquals("Flores_In", page.getCurrentPageName());
		// Loading a page after the release makes a sound player again.
		await(() -> page.getSoundManager().getSoundPlayer() != null);
		page.setPaused(true);
		assertFalse(page.isTouchEnabled());
	}

	@Test
	public void voiceAboveTheMinimumIsTalkedBackHigher() throws Exception
	{
		// With a minimum of 3000, a wave at 2000 records nothing and one at 8000 is recorded.
		page.setMinAutoRecordAmplitude(3000);
		File voice = new File(FilePaths.TEMP_DIRECTORY, PlayingPage.VOICE_FILE);
		voice.delete();
		createSurface();
		await(() -> "Idle".equals(page.getCurrentPageName()));
		say(2000, 8000);
		assertFalse(voice.exists());
		say(8000, 4800);
		// Switches to silence without waiting, which ends the voice.
		say(0, 0);
		await(() -> "Habla".equals(page.getCurrentPageName()));
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(voice.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Bytes 24 to 27 of a WAV header hold the sample rate.
		assertEquals(16000, wav.getInt(24));
		int crossings = 0;
		// The input changes sign every 4 samples, so 800 samples give about 200 crossings. More
		// than 250 means the pitch was raised.
		for (int i = 1; i < 800; i++)
			crossings += (wav.getShort(46 + 2 * i) >= 0) != (wav.getShort(44 + 2 * i) >= 0) ? 1 : 0;
		assertTrue("pitch raised: " + crossings, crossings > 250);
		await(() -> "Idle".equals(page.getCurrentPageName()));
	}
}
