package com.gi.playinglibrary.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gi.androidutilities.ads.tracking.AdsTracker;
import com.gi.androidutilities.debug.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Takes the referrer of the store's INSTALL_REFERRER broadcast, URL-decoded, and hands it to the
 * ads tracker.
 */
public class PlayingBaseBroadcastReceiverReferrer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// Other actions, and a broadcast without the extra, are ignored.
		if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || referrer == null)
			return;
		try {
			// On a malformed escape the referrer is passed on as received, so the tracker gets a
			// value either way.
			referrer = URLDecoder.decode(referrer, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			Logger.warn("Referrer", "kept as sent: " + e);
		}
		AdsTracker.getInstance(AdsTracker.Provider.Google).setReferrer(context, referrer);
	}
}
