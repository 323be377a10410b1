package com.gi.androidutilities.debug.log;

import android.util.Log;

/**
 * Static logging helpers over android.util.Log; the tagged forms prefix the message with a
 * sub-tag naming the class that logs.
 */
public final class Logger {

	private Logger() {
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void debugTagged(String tag, String subTag, String message) {
		// With tag "Billing" and sub-tag "Security", "done" is logged under "Billing" as
		// "Security: done".
		Log.d(tag, subTag + ": " + message);
	}

	public static void infoTagged(String tag, String subTag, String message) {
		Log.i(tag, subTag + ": " + message);
	}
}
