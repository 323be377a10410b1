package com.gi.playinglibrary.core.video;

/**
 * Told by VideoPlaySurfaceView when the replay has shown its last frame.
 */
public interface IVideoPlaySurfaceViewListener {

	/**
	 * Gets no arguments, only the signal that the last frame has shown.
	 */
	void onStop();
}
