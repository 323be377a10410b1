package com.gi.playinglibrary.callbacks;

/**
 * Told on the song's own thread when a song has stopped playing, on every path: the end, a stop or
 * an error.
 */
public interface PlaybackCallback
{
	/**
	 * Runs off the UI thread; post to a Handler before touching views.
	 */
	void onPlaybackFinished();
}
