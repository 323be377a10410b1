package com.zaldenia.playads;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
