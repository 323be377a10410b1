package com.zaldenia.playads.ui.widget.kankan.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView.
 */
public abstract class AbstractWheelAdapter {

    /**
     * Zero makes WheelView draw nothing and report 0 as the current item.
     */
    public abstract int getItemsCount();

    /** Returns the view of the item at index, reusing cachedView when it is given. */
    public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
