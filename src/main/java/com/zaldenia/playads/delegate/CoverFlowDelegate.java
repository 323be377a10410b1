/*
 * Builds the cover-flow ad screen: a horizontal gallery of promos over a background image, with a
 * title, a description and a pulsing download button. onCreate must run first, because it looks up
 * the views and creates the adapter that every handler reads promos from. Selecting a gallery item
 * updates the title and description. Clicking an item, or the download button for the selected
 * item, passes that promo to showInPlayStore. The background fetch is counted on countingListener,
 * and the adapter gets the same listener.
 */
package com.zaldenia.playads.delegate;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.CoverFlowGalleryAdapter;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.widget.CoverFlowGallery;
import com.zaldenia.playads.util.Res;

import java.util.List;

import org.droidparts.util.Strings;
import org.droidparts.util.ui.ViewUtils;

public class CoverFlowDelegate extends AbstractDelegate implements
OnItemClickListener, OnItemSelectedListener {

	/**
	 * Kept as the caller's list and handed to the adapter in onCreate.
	 */
	private final List<Promo> promos;
	private CoverFlowGallery mCoverGallery;
	private CoverFlowGalleryAdapter mGalleryAdapter;
	private ImageView bgView;
	private TextView gameDescriptionView;
	private TextView mGameTitle;
	private Button mDownloadButton;

	public CoverFlowDelegate(PlayAdsActivity act, Settings settings, List<Promo> promos) {
		super(act, settings);
		this.promos = promos;
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.COVER_FLOW;
	}

	@Override
	protected String getContentViewLayoutName() {
		return "al_activity_cover_flow";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		bgView = (ImageView) findViewById("view_bg");
		mGameTitle = (TextView) findViewById("game_title");
		mCoverGallery = (CoverFlowGallery) findViewById("cover_gallery");
		gameDescriptionView = (TextView) findViewById("view_game_description");
		mDownloadButton = (Button) findViewById("download_btn");

		mGalleryAdapter = new CoverFlowGalleryAdapter(act, imageFetcher,
				countingListener);
		mGalleryAdapter.setContent(promos);
		// Registers the single background fetch before it starts, so the count already includes it
		// if the fetch reports back at once.
		countingListener.incrementCount(1);
		imageFetcher.attachUnscaled(imgUrlUtil.getCoverFlowBackgroundImgUrl(),
				bgView, countingListener);

		mCoverGallery.setAnimationDuration(1000);
		mCoverGallery.setOnItemClickListener(this);
		mCoverGallery.setOnItemSelectedListener(this);
		// The adapter is set before setSelection below, since a selection needs items to point at.
		mCoverGallery.setAdapter(mGalleryAdapter);
		// start in the middle of the gallery
		int middleItemPos = (mGalleryAdapter.getCount() / 2);
		// Integer division rounds down: a count of 7 gives 3, the exact middle, and a count of 6
		// also gives 3, just right of centre.
		mCoverGallery.setSelection(middleItemPos, false);

		mDownloadButton.setBackgroundColor(settings.colors.downloadButton);
		mDownloadButton.setText(settings.strings.downloadButton);
		Animation alphaSine = Res.animation(act, "al_alpha_sine");
		mDownloadButton.startAnimation(alphaSine);
		mDownloadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mDownloadButton) {
			// The button reuses the click path with the current selection; onItemClick reads only
			// the position, so the null view and -1 id are ignored.
			int position = mCoverGallery.getSelectedItemPosition();
			onItemClick(mCoverGallery, null, position, -1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Promo g = mGalleryAdapter.getItem(pos);
		showInPlayStore(g);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		Promo g = mGalleryAdapter.getItem(pos);
		mGameTitle.setText(g.getName());
		String gameDesc = g.getPromoText();
		// An empty description hides the view but keeps its space, so the layout around it does
		// not jump between items.
		ViewUtils.setInvisible(Strings.isEmpty(gameDesc), gameDescriptionView);
		gameDescriptionView.setText(gameDesc);
	}

	/**
	 * Nothing to do here: the title and description keep showing the last selected promo.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
