// Stand-in for the Flurry analytics SDK's FlurryAgent (the four static calls the play screen
// makes). There is no analytics network here: it keeps the two switches and whether a session is
// open, and logs the session's start and end; nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static boolean switchA;
	private static boolean switchB;
	private static String sessionKey;

	private FlurryAgent() {
	}

	public static void a(boolean on) {
		switchA = on;
	}

	public static void b(boolean on) {
		switchB = on;
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
		Log.d("FlurryAgent", "session started for " + apiKey + " (" + switchA + ", " + switchB + ")");
	}

	public static void onEndSession(Context context) {
		Log.d("FlurryAgent", "session ended for " + sessionKey);
		sessionKey = null;
	}
}
