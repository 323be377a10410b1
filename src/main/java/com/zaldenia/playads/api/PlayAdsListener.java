package com.zaldenia.playads.api;

/**
 * Callbacks of the SDK, all on the main thread.
 */
public interface PlayAdsListener {

    void onCached(PlayAdsType type);

    void onShown(PlayAdsType type);

    void onClosed(PlayAdsType type);

    void onTapped(PlayAdsPromo promo);

    void onError(Exception e);
}
