package com.gi.playinglibrary.core.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The page's audio controls: the sound player of the animations, and instruments played with key
 * views. stop() silences them and makes the keys mute until start().
 */
public class SoundManager
{
	private final ExpansionFiles expansionFiles;
	/**
	 * Stream ids of the notes started, oldest first.
	 */
	private final Deque<Integer> streams = new ArrayDeque<Integer>();
	private boolean started = true;

	public SoundManager(ExpansionFiles expansionFiles)
	{
		this.expansionFiles = expansionFiles;
	}

	/** The player of the animations' sounds and the voice. */
	public SoundPlayer getSoundPlayer()
	{
		return expansionFiles.getEffectsPlayer();
	}

	/**
	 * Makes key view i (of the panel) play sample i of the instrument while it is pressed, showing
	 * pressedImages[i] meanwhile when given; at most maxNotes notes sound at once, the oldest is
	 * cut. mode names the screen mode the instrument belongs to.
	 */
	public void addInstrument(final String instrumentName, ViewGroup panel, List<ImageView> keys,
			final List<Integer> pressedImages, final int maxNotes, String mode)
	{
		try
		{
			// Loads up front, so the first touch does not wait for samples to be extracted.
			// Re-setting the interrupt keeps it visible to the caller.
			expansionFiles.getSoundLoader().load(instrumentName);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		for (int i = 0; i < keys.size(); i++)
		{
			final int key = i;
			final ImageView view = keys.get(i);
			// A null view is skipped, but the index still counts, so key i keeps sample i.
			if (view == null)
				continue;
			view.setOnTouchListener(new View.OnTouchListener()
			{
				// Set only when a pressed image was shown, so UP or CANCEL restores the drawable
				// only in that case.
				private Drawable released;

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					int action = event.getActionMasked();
					if (action == MotionEvent.ACTION_DOWN)
					{
						playKey(instrumentName, key, maxNotes);
						if (pressedImages != null && key < pressedImages.size())
						{
							released = view.getDrawable();
							view.setImageResource(pressedImages.get(key));
						}
					}
					else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && released != null)
					{
						view.setImageDrawable(released);
						released = null;
					}
					// Returning true keeps the UP and CANCEL events coming to this view after
					// DOWN.
					return true;
				}
			});
		}
	}

	private synchronized void playKey(String instrumentName, int key, int maxNotes)
	{
		SoundPlayer player = expansionFiles.getMusicPlayer();
		if (!started || player == null)
			return;
		try
		{
			// Returns the cached ids and makes this instrument the current one for playSound.
			int[] samples = expansionFiles.getSoundLoader().load(instrumentName);
			if (key < samples.length)
				streams.addLast(player.playSample(samples[key], 0));
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		// At least one note is kept even when maxNotes is 0 or less. With maxNotes 3, the fourth
		// press stops the first note.
		while (streams.size() > Math.max(1, maxNotes))
			player.stopSample(streams.removeFirst());
	}

	/** Stops the notes and the sound that play, and mutes the keys. */
	public synchronized void stop()
	{
		// Cleared first, so playKey plays nothing from here until start().
		started = false;
		SoundPlayer music = expansionFiles.getMusicPlayer();
		while (!streams.isEmpty())
		{
			int stream = streams.removeFirst();
			// With the music player already released, the ids are only dropped.
			if (music != null)
				music.stopSample(stream);
		}
		SoundPlayer effects = getSoundPlayer();
		if (effects != null)
			effects.stop();
	}

	/** Makes the keys play again. */
	public synchronized void start()
	{
		started = true;
	}
}
