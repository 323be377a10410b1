/*
 * Shows a full-screen gift image. Tapping it closes this screen and opens the scratch screen
 * through PlayAds.show.
 */
package com.zaldenia.playads.delegate;

import android.view.View;
import android.widget.ImageView;

import com.zaldenia.playads.PlayAds;
import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;

public class GiftScreenDelegate extends AbstractDelegate {

	private ImageView mBackgroundPresentIv;

	public GiftScreenDelegate(PlayAdsActivity act, Settings settings,
			Promo g) {
		super(act, settings);
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.GIFT_SCREEN;
	}

	@Override
	protected String getContentViewLayoutName() {
		return "al_activity_gift_screen";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBackgroundPresentIv = (ImageView) findViewById("presents_background");
		mBackgroundPresentIv.setOnClickListener(this);

		// The one background fetch is counted before it starts.
		countingListener.incrementCount(1);
		imageFetcher.attachUnscaled(imgUrlUtil.getGiftBackgroundImgUrl(),
				mBackgroundPresentIv, countingListener);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackgroundPresentIv) {
			// This screen is finished before the scratch screen is shown, so it does not stay
			// under the scratch screen when the user goes back.
			act.finish();
			PlayAds.show(act, PlayAdsType.SCRATCH_SCREEN);
		} else {
			super.onClick(v);
		}
	}

}
