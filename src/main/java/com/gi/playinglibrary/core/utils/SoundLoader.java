package com.gi.playinglibrary.core.utils;

import android.content.Context;
import android.util.Log;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.settings.AppSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads an instrument's samples (or a named sound, as a one-sample instrument) from the expansion
 * file into the music player, once, and makes it the instrument that ExpansionFiles.playSound
 * plays.
 */
public class SoundLoader
{
	private final Context context;
	private final SoundPlayer player;
	/**
	 * Samples are cached by name, so each sound loads into the player only once. The ids hold only
	 * for the player this loader was made with.
	 */
	private final Map<String, int[]> loaded = new HashMap<String, int[]>();
	private int[] current = new int[0];

	public SoundLoader(Context context, SoundPlayer player)
	{
		this.context = context;
		this.player = player;
	}

	/**
	 * Loads the instrument or sound soundName and returns its samples' ids in key order (0 for a
	 * sample that cannot be read). Throws InterruptedException if the thread is interrupted while
	 * it loads.
	 */
	public synchronized int[] load(String soundName) throws InterruptedException
	{
		int[] ids = loaded.get(soundName);
		if (ids == null)
		{
			AnimationCatalog catalog = AnimationCatalog.getCurrent();
			// The catalog's instrument comes first. If there is none, the named sound asset is
			// used as a one-sample instrument. If neither exists, the result is an empty array.
			List<String> samples = catalog != null ? catalog.getInstrument(soundName) : null;
			if (samples == null)
			{
				String sound = AppSettings.getSoundAsset(soundName);
				samples = sound != null ? Collections.singletonList(sound) : new ArrayList<String>();
			}
			ids = new int[samples.size()];
			for (int i = 0; i < ids.length; i++)
			{
				// Checked between samples. Throwing here skips the put below, so the next call
				// loads the sound from the start.
				if (Thread.interrupted())
					throw new InterruptedException("Loading " + soundName);
				try
				{
					// A sample that fails keeps id 0, which playSample ignores.
					ids[i] = player.loadSample(ExpansionFiles.getExpansionFilePath(context, samples.get(i)));
				}
				catch (IOException e)
				{
					Log.w("SoundLoader", "Cannot load " + samples.get(i) + ": " + e);
				}
			}
			loaded.put(soundName, ids);
		}
		// The sound becomes current even when it came from the cache.
		current = ids;
		return ids;
	}

	/** The samples of the instrument loaded last. */
	public synchronized int[] getCurrent()
	{
		return current;
	}
}
