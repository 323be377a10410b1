package com.gi.playinglibrary.core.video;

/**
 * Told by VideoGenerator each time a picture of the video has been recorded.
 */
public abstract class VideoCallback {

	/**
	 * Gets no frame data, only the signal that one more picture was recorded.
	 */
	public abstract void callback();
}
