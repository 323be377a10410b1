package com.zaldenia.playads.test;

import android.util.Log;

import com.zaldenia.playads.BuildConfig;

/**
 * Writes SDK events to the log in debug builds.
 */
public class EventLogger {

    private EventLogger() {
    }

    public static void logEvent(Event event) {
        logEvent(event, null, null);
    }

    public static void logEvent(Event event, Object data) {
        logEvent(event, data, null);
    }

    /**
     * data and start may be null. In release builds no EventData is built and nothing is written.
     */
    public static void logEvent(Event event, Object data, Boolean start) {
        if (BuildConfig.DEBUG) {
            Log.d("PlayAds", new EventData(event, start, data).toString());
        }
    }
}
