package com.zaldenia.playads.model.http;

import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.PromosWithToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of GET /promotions: {"promotions": [promo...], "confirmation_token": "..."}.
 */
public class GameServerResponse extends ServerResponse {

    public final PromosWithToken promosWithToken;

    public GameServerResponse(JSONObject json) throws JSONException {
        super(json);
        JSONArray arr = json.getJSONArray("promotions");
        ArrayList<Promo> promos = new ArrayList<Promo>();
        for (int i = 0; i < arr.length(); i++) {
            promos.add(new Promo(arr.getJSONObject(i)));
        }
        promosWithToken = new PromosWithToken(promos, json.optString("confirmation_token", null));
    }
}
