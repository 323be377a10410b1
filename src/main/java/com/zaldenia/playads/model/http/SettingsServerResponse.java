package com.zaldenia.playads.model.http;

import com.zaldenia.playads.model.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of GET /settings with the ETag it came with.
 */
public class SettingsServerResponse extends ServerResponse {

    public final String etag;
    public final Settings settings;

    public SettingsServerResponse(String etag, JSONObject json) throws JSONException {
        super(json);
        this.etag = etag;
        settings = new Settings(json);
    }
}
