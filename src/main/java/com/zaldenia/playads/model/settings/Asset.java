package com.zaldenia.playads.model.settings;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of the settings in its two orientations.
 */
public class Asset implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String portraitUrl;
    public final String landscapeUrl;

    public Asset(JSONObject o) throws JSONException {
        portraitUrl = o.getString("portrait_url");
        landscapeUrl = o.getString("landscape_url");
    }
}
