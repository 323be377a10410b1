package com.zaldenia.playads.api;

/**
 * The promo screens the SDK can show.
 */
public enum PlayAdsType {
    GAME_LIST, COVER_FLOW, MEMORY_GAME, GIFT_SCREEN, LIGHT_WEIGHT, SCRATCH_SCREEN, SLOT_MACHINE
}
