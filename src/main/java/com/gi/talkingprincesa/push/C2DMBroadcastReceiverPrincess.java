/*
 * Subclasses the library's C2DM broadcast receiver unchanged; all behavior is inherited.
 */
package com.gi.talkingprincesa.push;

import com.gi.pushlibrary.c2dm.C2DMBroadcastReceiver;

public class C2DMBroadcastReceiverPrincess extends C2DMBroadcastReceiver {

}
