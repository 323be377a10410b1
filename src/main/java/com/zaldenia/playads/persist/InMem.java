package com.zaldenia.playads.persist;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.PromosWithToken;
import com.zaldenia.playads.model.settings.Settings;

/**
 * State the SDK keeps for the life of the process.
 */
public class InMem {

    public static int appId;
    public static String appSecret;
    public static Settings settings;

    /** The type the stored response was fetched for; null when none is stored. */
    public static PlayAdsType responseType;
    public static PromosWithToken promosWithToken;

    private InMem() {
    }
}
