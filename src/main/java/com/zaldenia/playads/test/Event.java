package com.zaldenia.playads.test;

/**
 * The SDK events written to the debug log.
 */
public enum Event {
    /**
     * Each constant is passed to EventLogger.logEvent, and is written only in debug builds.
     */
    INIT, CACHE, SHOW, CANCEL, CLOSED, TAPPED, ERROR
}
