package com.gi.playinglibrary.core.view;

import android.app.Activity;
import android.os.Handler;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.threads.TimedWorker;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.playinglibrary.core.utils.SoundManager;
import com.gi.playinglibrary.core.utils.SoundPlayer;

/**
 * The play screen's view of a page: what the screen starts, stops, pauses and asks of it.
 */
public class PlayingView extends PlayingSurfaceView
{
	public PlayingView(Activity activity, Handler handler, int fps, int placeholderResId)
	{
		super(activity, handler, fps, placeholderResId);
	}

	/**
	 * Plays the page again from pageName (the start page if it has no such animation) after
	 * stopPlaying() and ExpansionFiles.release(): reopens the audio and restarts the frames.
	 * showAds tells whether the screen shows ads meanwhile; the page plays the same either way.
	 */
	public void loadPage(boolean showAds, String pageName)
	{
		// Reopened first: release() closed it, and the animation started below plays its sounds
		// through it.
		expansionFiles.reopen();
		// Cleared before the frames start, so a page stopped while paused does not come back
		// frozen.
		paused = false;
		// A name the catalog has no animation for falls back to the start page.
		if (catalog.getAnimation(pageName) != null)
			playAnimation(pageName, null);
		else
			playAnimation(catalog.getStartPageName(), null);
		startDrawing();
	}

	/** Stops the frames and the sound that plays. */
	public void stopPlaying()
	{
		stopDrawing();
		// May be null, and then there is no effect to stop.
		SoundPlayer player = expansionFiles.getEffectsPlayer();
		if (player != null)
			player.stop();
	}

	/** While paused, the frames hold, touches and the microphone are ignored. */
	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public ExpansionFiles getExpansionFiles()
	{
		return expansionFiles;
	}

	public String getCurrentPageName()
	{
		// A page is an animation of the catalog, so its name is the current animation's.
		return getCurrentAnimationName();
	}

	public AnimationCatalog getPageConfig()
	{
		return catalog;
	}

	/** The song that plays or played last, or null. */
	public TimedWorker getTimedWorker()
	{
		return expansionFiles.getSongThread();
	}

	public void playAnimation(String animationName)
	{
		playAnimation(animationName, null);
	}

	public SoundManager getSoundManager()
	{
		return soundManager;
	}
}
