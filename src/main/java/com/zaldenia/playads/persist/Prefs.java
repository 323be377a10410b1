package com.zaldenia.playads.persist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the SDK keeps between runs: the device token, the last settings with their ETag, and
 * when the installed apps were last submitted.
 */
public class Prefs {

    private static final String APP_TOKEN = "app_token";
    private static final String SETTINGS_ETAG = "settings_etag";
    private static final String SETTINGS_JSON = "settings_json";
    private static final String APPS_SUBMITTED_AT = "apps_submitted_at";

    private final SharedPreferences prefs;

    public Prefs(Context ctx) {
        prefs = ctx.getSharedPreferences("playads", Context.MODE_PRIVATE);
    }

    public UUID getAppToken() {
        synchronized (Prefs.class) {
            String token = prefs.getString(APP_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(APP_TOKEN, token).commit();
            }
            return UUID.fromString(token);
        }
    }

    public String getSettingsEtag() {
        return prefs.getString(SETTINGS_ETAG, null);
    }

    public String getSettingsJson() {
        return prefs.getString(SETTINGS_JSON, null);
    }

    public void setSettings(String etag, String json) {
        prefs.edit().putString(SETTINGS_ETAG, etag).putString(SETTINGS_JSON, json).commit();
    }

    public long getAppsSubmittedAt() {
        return prefs.getLong(APPS_SUBMITTED_AT, 0);
    }

    public void setAppsSubmittedAt(long time) {
        prefs.edit().putLong(APPS_SUBMITTED_AT, time).commit();
    }
}
