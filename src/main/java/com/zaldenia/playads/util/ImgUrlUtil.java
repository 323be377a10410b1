/*
 * Picks image URLs for each ad screen type from the settings assets and from promos, choosing
 * portrait or landscape variants by the current orientation. getImgUrlsToPrefetch gathers the URLs
 * needed before a type is shown, using the same single-URL getters the screens use, so both get
 * the same URLs while the orientation stays unchanged.
 */
package com.zaldenia.playads.util;

import android.content.Context;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Asset;
import com.zaldenia.playads.model.settings.Settings;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ImgUrlUtil {

    private final Context ctx;
    private final Settings settings;

    public ImgUrlUtil(Context ctx, Settings settings) {
        this.ctx = ctx;
        this.settings = settings;
    }

    /**
     * Needs at least one promo, since iterator().next() on an empty collection throws
     * NoSuchElementException. Scratch and lightweight images come from the first promo only.
     */
    public Set<String> getImgUrlsToPrefetch(PlayAdsType type, Collection<Promo> promos) {
        Set<String> urls = new HashSet<String>();
        Promo firstPromo = promos.iterator().next();
        boolean preLoadIcons = false;
        // Types not listed here add nothing and yield an empty set.
        switch (type) {
            case GIFT_SCREEN:
                urls.add(getGiftBackgroundImgUrl());
                urls.add(getScratchFrontImgUrl());
                urls.add(getScratchBackImgUrl(firstPromo));
                break;
            case SCRATCH_SCREEN:
                urls.add(getScratchFrontImgUrl());
                urls.add(getScratchBackImgUrl(firstPromo));
                break;
            case LIGHT_WEIGHT:
                urls.add(getLightWeightImgUrl(firstPromo));
                break;
            case MEMORY_GAME:
                urls.add(getMemoryGameCardBackImgUrl());
                preLoadIcons = true;
                break;
            // COVER_FLOW adds its background, then falls through to the icon preloading it shares
            // with GAME_LIST and SLOT_MACHINE.
            case COVER_FLOW:
                urls.add(getCoverFlowBackgroundImgUrl());
                // fall-through
            case GAME_LIST:
                // fall-through
            case SLOT_MACHINE:
                preLoadIcons = true;
                // fall-through
        }

        // Icons come from every promo, not just the first; the HashSet drops repeated URLs.
        if (preLoadIcons) {
            for (Promo promo : promos) {
                urls.add(promo.getIconUrl());
            }
        }
        return urls;
    }

    public String getCoverFlowBackgroundImgUrl() {
        // Each asset getter uses only the first list entry, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return getUrlForOrientation(settings.assets.gamesListBackgroundImages.get(0));
    }

    public String getGiftBackgroundImgUrl() {
        return getUrlForOrientation(settings.assets.giftBackgroundImages.get(0));
    }

    public String getGameListLeftPaddingImage() {
        return getUrlForOrientation(settings.assets.gameListLeftPaddingImages.get(0));
    }

    public String getGameListRightPaddingImage() {
        return getUrlForOrientation(settings.assets.gameListRightPaddingImages.get(0));
    }

    private String getUrlForOrientation(Asset a) {
        return isPortrait() ? a.portraitUrl : a.landscapeUrl;
    }

    public String getMemoryGameCardBackImgUrl() {
        // Unlike the other assets, the card back always uses the portrait URL, whatever the
        // orientation.
        return settings.assets.memoryCardImages.get(0).portraitUrl;
    }

    public String getLightWeightImgUrl(Promo promo) {
        return isPortrait() ? promo.getLightweightPortraitImage() :
                promo.getLightweightLandscapeImage();
    }

    public String getScratchBackImgUrl(Promo promo) {
        return isPortrait() ? promo.getPortraitImage() : promo.getLandscapeImage();
    }

    public String getScratchFrontImgUrl() {
        Asset scratchFront = settings.assets.giftWrapOverlays.get(0);
        return isPortrait() ? scratchFront.portraitUrl : scratchFront.landscapeUrl;
    }

    /**
     * Orientation is read on each call, so results change if the device rotates between calls.
     */
    private final boolean isPortrait() {
        return ScreenUtil.isPortrait(ctx);
    }
}
