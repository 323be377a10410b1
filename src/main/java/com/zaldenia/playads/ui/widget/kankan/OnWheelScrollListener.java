package com.zaldenia.playads.ui.widget.kankan;

/**
 * Told when a wheel starts and stops turning.
 */
public interface OnWheelScrollListener {

    /**
     * Called before the animation starts. onScrollingFinished comes after currentItem has moved.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
