package com.zaldenia.playads.model.http;

import org.json.JSONObject;

/**
 * A JSON answer of the promo server.
 */
public class ServerResponse {

    public final JSONObject json;

    public ServerResponse(JSONObject json) {
        this.json = json;
    }
}
