package com.zaldenia.playads;

public final class Manifest {
    /**
     * Holds the app's C2D_MESSAGE permission name.
     */
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.gi.talkingprincesa.permission.C2D_MESSAGE";
    }
}
