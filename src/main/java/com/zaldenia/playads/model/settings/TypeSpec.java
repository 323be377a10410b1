package com.zaldenia.playads.model.settings;

import com.zaldenia.playads.api.PlayAdsType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An enabled promo type and whether random requests may pick it, on any network or on mobile.
 */
public class TypeSpec implements Serializable {

    private static final long serialVersionUID = 1L;

    public final PlayAdsType type;
    public final boolean randomEnabled;
    public final boolean randomMobileEnabled;

    public TypeSpec(JSONObject o) throws JSONException {
        type = PlayAdsType.valueOf(o.getString("type"));
        randomEnabled = o.getBoolean("random_enabled");
        randomMobileEnabled = o.getBoolean("random_mobile_enabled");
    }
}
