package com.zaldenia.playads.delegate;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.ImgUrlUtil;
import com.zaldenia.playads.util.Res;

/**
 * One promo screen inside PlayAdsActivity: its layout, the close button, the image loading and
 * the way to the store.
 */
public abstract class AbstractDelegate implements View.OnClickListener {

	protected final PlayAdsActivity act;
	protected final Settings settings;
	protected final ImageFetcher imageFetcher;
	protected final ImgUrlUtil imgUrlUtil;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	/** Calls onResourcesLoaded() once every counted image has loaded. */
	protected final CountingListener countingListener;
	protected View closeBtn;

	public AbstractDelegate(PlayAdsActivity act, Settings settings) {
		this.act = act;
		this.settings = settings;
		imageFetcher = new ImageFetcher(act);
		imgUrlUtil = new ImgUrlUtil(act, settings);
		countingListener = new CountingListener(new Runnable() {

			@Override
			public void run() {
				onResourcesLoaded();
			}
		});
	}

	protected abstract PlayAdsType getType();

	protected abstract String getContentViewLayoutName();

	public void onCreate() {
		act.setContentView(Res.layoutId(act, getContentViewLayoutName()));
		closeBtn = findViewById("close");
		closeBtn.setOnClickListener(this);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	protected View findViewById(String idName) {
		return Res.findViewById(act.getWindow().getDecorView(), idName);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			act.finish();
			PlayAdsWorker.notifyOnClosed(getType());
		}
	}

	protected void onResourcesLoaded() {
	}

	/** Reports the tap, opens the promo's store page and closes the screen. */
	protected void showInPlayStore(Promo promo) {
		PlayAdsWorker.notifyOnTapped(getType(), promo);
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promo.getStoreUrl())));
		act.finish();
	}
}
