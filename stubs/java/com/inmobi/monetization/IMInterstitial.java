// Stand-in for the InMobi SDK's interstitial: there is no ad server here, so every load answers
// "no fill", posted to the main looper, and the ad never becomes READY.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {

	public enum State {
		INIT, LOADING, READY
	}

	private IMInterstitialListener listener;
	private State state = State.INIT;

	/**
	 * Both arguments are ignored; the InMobi SDK requests ads under appId.
	 */
	public IMInterstitial(Activity activity, String appId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		state = State.LOADING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				state = State.INIT;
				if (listener != null)
					listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NO_FILL);
			}
		});
	}

	public State getState() {
		return state;
	}

	/** Shows only a READY ad, which never happens here. */
	public void show() {
	}

	public void destroy() {
		listener = null;
	}
}
