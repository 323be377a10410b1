package com.gi.talkingprincesa.ads;

import com.gi.playinglibrary.ads.PlayingBaseBroadcastReceiverReferrer;

/**
 * Adds nothing to the library receiver; exists so the app package has its own class.
 */
public class BroadcastReceiverReferrer extends PlayingBaseBroadcastReceiverReferrer {

	// BroadcastReceiver used to get referrer
}
