package com.gi.playinglibrary.callbacks;

/**
 * Told on the UI thread when an animation started with playAnimation(name, callback) has shown
 * its last frame (looping animations never end).
 */
public interface AnimationCallback
{
	/**
	 * Runs on the UI thread, so it may touch views directly.
	 */
	void onAnimationFinished(String animationName);
}
