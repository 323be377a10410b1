/*
 * Shows a single promo image that opens the promo in the Play Store when tapped. The close button
 * stays back until that image has loaded. The listener field stands in for countingListener on
 * this fetch: it passes the completion on and then reveals closeBtn. onCreate finds imgView before
 * calling showAd, which needs it as the fetch target.
 */
package com.zaldenia.playads.delegate;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.image.ImageFetchListenerAdapter;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;

import org.droidparts.net.image.ImageFetchListener;
import org.droidparts.util.ui.ViewUtils;

public class LightWeightDelegate extends AbstractDelegate {

	private final Promo game;
	private ImageView imgView;

	/**
	 * Wraps countingListener for the single ad fetch, so the count still sees the completion and
	 * the close button appears at the same moment.
	 */
	private final ImageFetchListener listener = new ImageFetchListenerAdapter() {
		@Override
		public void onFetchCompleted(ImageView view, String url, Bitmap bm) {
			countingListener.onFetchCompleted(view, url, bm);
			// Undoes the GONE set in showAd, making the close button visible.
			ViewUtils.setInvisible(false, closeBtn);
		}
	};

	public LightWeightDelegate(PlayAdsActivity act, Settings settings, Promo promo) {
		super(act, settings);
		this.game = promo;
	}

	@Override
	protected String getContentViewLayoutName() {
		return "al_activity_light_weight";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		imgView = (ImageView) findViewById("view_image");
		imgView.setOnClickListener(this);
		showAd();
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.LIGHT_WEIGHT;
	}

	@Override
	public void onClick(View v) {
		if (v == imgView) {
			showInPlayStore(game);
		} else {
			super.onClick(v);
		}
	}

	private void showAd() {
		// close button stays hidden until the image has loaded
		ViewUtils.setGone(true, closeBtn);

		// Counts the one ad image before the fetch starts; completion is reported through the
		// wrapping listener above.
		countingListener.incrementCount(1);
		String url = imgUrlUtil.getLightWeightImgUrl(game);
		imageFetcher.attachScaled(url, imgView, listener);
	}
}
