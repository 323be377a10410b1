package com.gi.talkingprincesa;

/**
 * This app's resources that the library screens show.
 */
public final class AppResources {

	/**
	 * Holds only constants and is never instantiated.
	 */
	private AppResources() {
	}

	/**
	 * Integer, not int: not a compile-time constant, so it is never inlined into other classes.
	 */
	public static final class Drawables {
		/** Background of the restore screen. */
		public static final Integer restoreBackground = R.drawable.restore_background;
	}
}
