package com.gi.androidutilitiesretro.gui.dialog;

import android.view.View;

/**
 * A view of a custom dialog's layout and what a click on it does.
 */
public class DialogButton {

	private final int viewId;
	private final View.OnClickListener listener;

	/**
	 * Keeps the view id and the listener exactly as given; nothing here checks them or attaches
	 * the listener.
	 */
	public DialogButton(int viewId, View.OnClickListener listener) {
		this.viewId = viewId;
		this.listener = listener;
	}

	public int getViewId() {
		return viewId;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
