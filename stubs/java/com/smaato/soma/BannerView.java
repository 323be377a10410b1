// Stand-in for the Smaato SDK's banner view: there is no ad server here, so every load answers
// with an ERROR banner to its listeners, posted to the main looper.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements AdDownloaderInterface {

	private final AdSettings adSettings = new AdSettings();
	private final UserSettings userSettings = new UserSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	/**
	 * Ignored here; in the Smaato SDK, enabling it reloads the banner periodically.
	 */
	public void setAutoReloadEnabled(boolean enabled) {
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(listeners))
					listener.onReceiveAd(BannerView.this, new ReceivedBannerInterface() {
						public BannerStatus getStatus() {
							return BannerStatus.ERROR;
						}
					});
			}
		});
	}
}
