package com.zaldenia.playads.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promoted app, as the server sends it; two promos are equal when their ids are.
 */
public class Promo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;
    private final String promoText;
    private final String iconUrl;
    private final String portraitImage;
    private final String landscapeImage;
    private final String lightweightPortraitImage;
    private final String lightweightLandscapeImage;
    private final String storeUrl;

    public Promo(JSONObject o) throws JSONException {
        id = o.getInt("id");
        name = o.getString("name");
        promoText = o.optString("promo_text");
        iconUrl = o.optString("icon_url");
        portraitImage = o.optString("portrait_image");
        landscapeImage = o.optString("landscape_image");
        lightweightPortraitImage = o.optString("lightweight_portrait_image");
        lightweightLandscapeImage = o.optString("lightweight_landscape_image");
        storeUrl = o.getString("store_url");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPromoText() {
        return promoText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPortraitImage() {
        return portraitImage;
    }

    public String getLandscapeImage() {
        return landscapeImage;
    }

    public String getLightweightPortraitImage() {
        return lightweightPortraitImage;
    }

    public String getLightweightLandscapeImage() {
        return lightweightLandscapeImage;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Promo && ((Promo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
