package com.gi.androidutilitiesretro.gui.dialog;

/**
 * A view of a custom dialog's layout and how it shows: hidden (GONE), with the drawable as its
 * image (SRC, an ImageView) or as its background (BACKGROUND).
 */
public class DialogImage {

	public enum Mode {
		GONE, SRC, BACKGROUND
	}

	private final int viewId;
	private final int resId;
	private final Mode mode;

	/**
	 * Values are kept as given and never checked; the mode decides how resId is used.
	 */
	public DialogImage(int viewId, int resId, Mode mode) {
		this.viewId = viewId;
		this.resId = resId;
		this.mode = mode;
	}

	public int getViewId() {
		return viewId;
	}

	public int getResId() {
		return resId;
	}

	public Mode getMode() {
		return mode;
	}
}
