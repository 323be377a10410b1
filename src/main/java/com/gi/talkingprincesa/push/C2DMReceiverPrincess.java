/*
 * Subclasses the library's C2DM receiver, adding only a public constructor that defers to the
 * parent's.
 */
package com.gi.talkingprincesa.push;

import com.gi.pushlibrary.c2dm.C2DMReceiver;

public class C2DMReceiverPrincess extends C2DMReceiver {

    public C2DMReceiverPrincess() {
        super();
    }
}
