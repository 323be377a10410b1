/*
 * Builds the game-list ad screen: a gradient header bar with a logo, an extra banner row on
 * 10-inch screens, and a list of promos in one or two columns. onCreate looks up the views, then
 * initHeaderBar and initList fill them. The adapter's getItem takes a row position plus a side
 * flag. onTouch records which half of the list was touched, and onItemClick passes that flag with
 * the row. The tablet banner shows the first promo, and its click goes through the same path for
 * row 0, left side.
 */
package com.zaldenia.playads.delegate;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.GameListAdapter;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.ScreenUtil;
import com.zaldenia.playads.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.ui.ViewUtils;

public class GameListDelegate extends AbstractDelegate implements
OnTouchListener, OnItemClickListener {

	/**
	 * Copies the caller's promos into a list of its own, so adding to or removing from the
	 * caller's list later does not change what this screen shows.
	 */
	private final List<Promo> promos = new ArrayList<>();
	private ImageView headerBarImageView;
	private LinearLayout headerBarTabletView;
	private LinearLayout headerBarView;
	private ListView listVew;
	private ImageView leftBannerView;
	private ImageView centerBannerView;
	private ImageView rightBannerView;
	private GameListAdapter adapter;
	/**
	 * Written by onTouch and read by onItemClick; false means the left or only column.
	 */
	private boolean touchedRight = false;

	public GameListDelegate(PlayAdsActivity act, Settings settings, List<Promo> promos) {
		super(act, settings);
		this.promos.addAll(promos);
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.GAME_LIST;
	}

	@Override
	protected String getContentViewLayoutName() {
		return "al_activity_game_list";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		headerBarView = (LinearLayout) findViewById("view_header_bar");
		headerBarImageView = (ImageView) findViewById("view_header_bar_image");
		headerBarTabletView = (LinearLayout) findViewById("view_header_bar_tablet");
		leftBannerView = (ImageView) findViewById("view_header_banner_left");
		centerBannerView = (ImageView) findViewById("view_header_banner_center");
		rightBannerView = (ImageView) findViewById("view_header_banner_right");
		listVew = (ListView) findViewById("list");
		// The touch listener sees each touch before the list turns it into an item click, so
		// touchedRight is up to date when onItemClick runs.
		listVew.setOnTouchListener(this);
		headerBarTabletView.setOnClickListener(this);
		listVew.setOnItemClickListener(this);

		initHeaderBar();
		initList();
	}

	@Override
	public void onClick(View v) {
		if (v == headerBarTabletView) {
			// The tablet header banner shows the first promo, so a click on it opens the promo at
			// position 0 of the left column, whichever side the list was last touched on.
			touchedRight = false;
			onItemClick(null, null, 0, -1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With a single column, every touch counts as the left side.
		if (adapter.getColumnCount() == 1) {
			touchedRight = false;
		} else {
			// For a list 1000 px wide the midpoint is 500: x = 600 selects the right column, and x
			// = 500 stays on the left.
			touchedRight = event.getX() > (listVew.getWidth() / 2);
		}

		// Returning false leaves the touch to the ListView, so scrolling and item clicks still
		// work.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Promo g = adapter.getItem(pos, touchedRight);
		showInPlayStore(g);
	}

	private void initHeaderBar() {
		int[] colors = { settings.colors.gamesListHeaderBarStart,
				settings.colors.gamesListHeaderBarEnd };
		GradientDrawable headerBackground = new GradientDrawable(
				Orientation.TOP_BOTTOM, colors);
		ViewUtil.setBackground(headerBarView, headerBackground);

		// Uses the portrait logo of the first entry, so at least one header logo must be
		// configured.
		String imgUrl = settings.assets.headerBarLogos.get(0).portraitUrl;
		countingListener.incrementCount(1);
		imageFetcher.attachScaled(imgUrl, headerBarImageView, countingListener);

		if (ScreenUtil.is10Inch(act)) {
			// Registers all three banner fetches before any of them starts.
			countingListener.incrementCount(1 + 2); // 1 center + 2 sides

			// The centre banner shows the first promo, so this branch needs a non-empty promo
			// list.
			Promo first = promos.get(0);
			imgUrl = first.getLandscapeImage();
			imageFetcher.attachUnscaled(imgUrl, centerBannerView,
					countingListener);

			imgUrl = imgUrlUtil.getGameListLeftPaddingImage();
			imageFetcher.attachScaled(imgUrl, leftBannerView, countingListener);

			imgUrl = imgUrlUtil.getGameListRightPaddingImage();
			imageFetcher
			.attachScaled(imgUrl, rightBannerView, countingListener);
		} else {
			// On smaller screens the banner row is removed from the layout entirely, and none of
			// its fetches are counted.
			ViewUtils.setGone(true, headerBarTabletView);
		}
	}

	private void initList() {
		// Two columns only for a tablet in landscape; a tablet in portrait or any phone gets one.
		int columns = ScreenUtil.isTablet(act)
				&& !ScreenUtil.isPortrait(act) ? 2 : 1;
		adapter = new GameListAdapter(act, imageFetcher, columns, settings, countingListener);
		listVew.setAdapter(adapter);
		adapter.setContent(promos);
	}

}
