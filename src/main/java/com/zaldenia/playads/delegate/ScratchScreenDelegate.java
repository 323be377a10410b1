/*
 * Runs the scratch card screen, where a front image covers a ScratchBackView that shows the promo.
 * While the screen is resumed, a background thread checks the scratched area once a second. When
 * at least half of the cover is scratched, it posts to the UI handler, which fades the cover out
 * and shows the promo text.
 */
package com.zaldenia.playads.delegate;

import android.view.View;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.anim.AnimationHelper;
import com.zaldenia.playads.ui.widget.ScratchBackView;
import com.zaldenia.playads.ui.widget.ScratchImageView;
import com.zaldenia.playads.util.Res;

import org.droidparts.concurrent.thread.BackgroundThread;
import org.droidparts.util.Strings;

public class ScratchScreenDelegate extends AbstractDelegate {

	private final Promo mGame;

	private ScratchBackView scratchBackView;

	private ScratchImageView mScratchView;

	private ScratchCheckThread scratchCheckThread;

	public ScratchScreenDelegate(PlayAdsActivity act, Settings settings,
			Promo game) {
		super(act, settings);
		this.mGame = game;
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.SCRATCH_SCREEN;
	}

	@Override
	protected String getContentViewLayoutName() {
		return "al_activity_scratch_screen";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mScratchView = (ScratchImageView) findViewById("view_scratch");
		int holeRadiusPx = Res.dpPxSize(act,
				"al_scratch_screen_hole_radius");
		mScratchView.setHoleRadiusPx(holeRadiusPx);
		scratchBackView = (ScratchBackView) findViewById("view_scratch_back");
		scratchBackView.init(imageFetcher, //
							 settings, //
							 mGame, //
							 countingListener, //
							 new View.OnClickListener() {

								 @Override
								 public void onClick(View v) {
									 showInPlayStore(mGame);
								 }
							 });
		countingListener.incrementCount(1); // one image -> one listener callback
		imageFetcher.attachUnscaled(imgUrlUtil.getScratchFrontImgUrl(),
									mScratchView, //
									countingListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new thread is made on each resume because the one interrupted in onPause cannot be
		// restarted.
		scratchCheckThread = new ScratchCheckThread();
		scratchCheckThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		scratchCheckThread.interrupt();
		scratchCheckThread = null;
	}

	private void autoCompleteScratching() {
		AnimationHelper.fadeOut(mScratchView, 500);
		String promoText = mGame.getPromoText();
		// Promo text is shown only when it is non-empty; the fade runs either way.
		if (Strings.isNotEmpty(promoText)) {
			scratchBackView.showPromoText(promoText);
		}
	}

	private class ScratchCheckThread extends BackgroundThread {

		public ScratchCheckThread() {
			super("ScratchCheckThread");
		}

		@Override
		public void run() {
			// The loop ends on interrupt, which also surfaces as InterruptedException from sleep,
			// or after the first detection. This means auto-complete is posted at most once per
			// resume.
			while (!isInterrupted()) {
				try {
					sleep(1000);
					if (mScratchView.isScratchedPercent(50)) {
						// Posted to the handler so that the views are changed on the UI thread.
						handler.post(new Runnable() {

							@Override
							public void run() {
								autoCompleteScratching();
							}
						});
						break;
					}
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
