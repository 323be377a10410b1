/*
 * Runs a dress-up mini game. A WardrobeGame is built from a plist path taken from the intent
 * extras and drawn into an off-screen bitmap the size of the screen, which an ImageView shows,
 * while a Gallery lists the item groups. Clicking a gallery entry makes the game select that item
 * and redraw onto the same canvas, and the image view is then invalidated. Selection events scale
 * gallery entries up or down. The bitmap and canvas are created on first use and shared by
 * drawing, clicks and sharing; onDestroy detaches the adapter, recycles the bitmap and releases
 * the game.
 */
package com.gi.talkingprincesa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gi.adslibrary.AdsManager;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.utils.BitmapUtils;
import com.gi.talkingprincesa.minigames.wardrobe.WardrobeGame;
import com.gi.talkingprincesa.minigames.wardrobe.WardrobeItem;
import com.gi.talkingprincesa.minigames.wardrobe.factory.WardrobeGameFactory;

import java.util.List;

/**
 * Covers the deprecated platform calls used below, such as Gallery and setBackgroundDrawable.
 */
@SuppressWarnings("deprecation")
public class MiniGameVestir extends Activity {

	ImageView imageView;
	WardrobeGame wardrobeGame;
	/**
	 * The canvas wraps the bitmap, so anything the game draws on it becomes visible in imageView
	 * once the view redraws.
	 */
	Canvas canvas;
	Bitmap bitmap;

	/**
	 * Decides in getPlistPath whether the extra is used as given or gets the external storage
	 * prefix.
	 */
	AnimationConfig.SoundLocation fileLocation;

	/**
	 * -1 means not yet measured; being static, the sizes are measured once and then kept for every
	 * later instance.
	 */
	private static int screenHeight = -1, screenWidth = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minigame_vestir);

		// With this value getPlistPath returns the extra unchanged.
		fileLocation = AnimationConfig.SoundLocation.In_expansion_files;

		imageView = (ImageView) findViewById(R.id.princess_image);

		// Must run after fileLocation is set, since the location decides whether the path gets the
		// external storage prefix.
		final String plistPath = getPlistPath();

		// The factory's result is checked for null; when it is null, no gallery is set up and
		// nothing is drawn.
		wardrobeGame = WardrobeGameFactory.create(this, fileLocation, plistPath, getScreenWidth(), getScreenHeight());

		if (wardrobeGame != null) {
			setupGallery(this, wardrobeGame);
			// The getCanvas call creates the bitmap through the getters, and the factory call
			// already filled the static sizes, so screenWidth and screenHeight are set by the time
			// they are read here.
			wardrobeGame.draw(getCanvas(), screenWidth, screenHeight);
			imageView.setImageBitmap(getBitmap());
		}

		ImageButton shareButton = (ImageButton) findViewById(R.id.share_button);

		if (shareButton != null) {
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						// The market link is appended only when the flag is true, and the current
						// bitmap is shared as princess.jpg under the game's base path; any
						// exception is printed and then ignored.
						BitmapUtils.share("Princess Share",
								getResources().getString(R.string.share_message),
								getMarketReferenceEnabled().booleanValue()
										? "\n\n Download it in Android Market: \n https://market.android.com/details?id=com.gi.talkingprincesa"
										: "",
								wardrobeGame.getBasePath() + "princess.jpg", getBitmap(), MiniGameVestir.this, false);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// getAdsEnabled gives true when the extras bundle exists but has no Ads_enabled key.
		AdsManager.getInstance().showAds(this, findViewById(R.id.ads_layout), getAdsEnabled());
	}

	/**
	 * Each gallery entry is a group of WardrobeItem; the resource id passed is -1 because getView
	 * builds its own views.
	 */
	public class GalleryAdapter extends ArrayAdapter<List<WardrobeItem>> {

		public GalleryAdapter(Context context, List<List<WardrobeItem>> objects) {
			super(context, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View returnedView;

			ImageView imageView;

			// A recycled view from the gallery is reused; only a missing one gets a new ImageView.
			if (convertView == null) {
				imageView = new ImageView(MiniGameVestir.this);
				returnedView = imageView;
			} else {
				returnedView = convertView;
			}

			imageView = (ImageView) returnedView;

			// The thumbnail comes from the game by position, not from the list object.
			wardrobeGame.loadThumbnail(position, imageView);

			// Mode 2 shrinks the entry to 0.75 at once, so entries that are not selected start
			// small.
			animateSelection(returnedView, 2);

			return imageView;
		}
	}

	private void clearGalleryAdapter() {
		Gallery selectionGallery;
		selectionGallery = (Gallery) findViewById(R.id.selection_gallery);
		// Called from onDestroy before the bitmap is recycled and the game released.
		selectionGallery.setAdapter(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearGalleryAdapter();
		recycleBitmap();
		if (wardrobeGame != null) {
			wardrobeGame.release();
		}
	}

	/**
	 * Reads Plist_path from the playing_extras bundle and returns null when the extras, that
	 * bundle or the key is missing.
	 */
	private String getPlistPath() {

		String plistPath = null;
		Bundle receivedBundle = getIntent().getExtras();

		if (receivedBundle != null) {
			Bundle pluginBundle = receivedBundle.getBundle("playing_extras");
			if (pluginBundle != null) {

				String pathRef = pluginBundle.getString("Plist_path");
				if (pathRef != null) {
					switch (fileLocation) {
					case In_expansion_files:
					case In_assets:
						plistPath = pathRef;
						break;
					case In_external_storage:
						plistPath = FilePaths.EXTERNAL_STORAGE_PATH + pathRef;
						break;
					default:
						break;
					}
				}
			}
		}

		return plistPath;
	}

	/**
	 * Returns null when there are no extras or no playing_extras bundle, and true when the key
	 * alone is missing.
	 */
	private Boolean getAdsEnabled() {
		Boolean value = null;
		Bundle receivedBundle = getIntent().getExtras();

		if (receivedBundle != null) {
			Bundle pluginBundle = receivedBundle.getBundle("playing_extras");
			if (pluginBundle != null) {
				value = pluginBundle.getBoolean("Ads_enabled", true);
			}
		}
		return value;
	}

	/**
	 * Same lookup as getAdsEnabled, for the Market_reference_enabled key.
	 */
	private Boolean getMarketReferenceEnabled() {
		Boolean value = null;
		Bundle receivedBundle = getIntent().getExtras();

		if (receivedBundle != null) {
			Bundle pluginBundle = receivedBundle.getBundle("playing_extras");
			if (pluginBundle != null) {
				value = pluginBundle.getBoolean("Market_reference_enabled", true);
			}
		}
		return value;
	}

	public int getScreenHeight() {
		if (screenHeight == -1) {
			loadScreenMetrics();
		}
		return screenHeight;
	}

	public int getScreenWidth() {
		if (screenWidth == -1) {
			loadScreenMetrics();
		}
		return screenWidth;
	}

	/**
	 * Both sizes are filled together, so one call serves both getters.
	 */
	private void loadScreenMetrics() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
	}

	public void setupGallery(Activity context, WardrobeGame wardrobeGame) {
		Gallery selectionGallery;
		selectionGallery = (Gallery) findViewById(R.id.selection_gallery);
		NinePatchDrawable ninePatchDrawable = wardrobeGame.getGalleryBackground();
		if (ninePatchDrawable != null) {
			selectionGallery.setBackgroundDrawable(ninePatchDrawable);
		}
		selectionGallery.setAdapter(new GalleryAdapter(this, wardrobeGame.getItems()));
		selectionGallery.setOnItemClickListener(new ClickListener());
		selectionGallery.setOnItemSelectedListener(new SelectionListener());

		Animation animation;
		// The gallery starts shifted right by its own width (1.0 relative to itself) and slides to
		// 0, with Y unchanged: 1000 ms after a 300 ms delay.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		animation.setStartOffset(300L);
		animation.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		selectionGallery.startAnimation(animation);
	}

	// 0: shrink a deselected item, 1: grow the selected item, 2: show a new item shrunk at once
	private void animateSelection(View view, int selection) {
		// All three modes scale about the view's centre (0.5, 0.5 relative to itself).
		Animation animation = null;

		switch (selection) {
		case 0:
			animation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(250L);
			break;
		case 1:
			animation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(500L);
			break;

		case 2:
			animation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(0L);
			break;
		default:
			break;
		}

		animation.setInterpolator(view.getContext(), android.R.anim.anticipate_interpolator);
		// Keeps the final scale after the animation ends, so entries stay at 0.75 or 1.0.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	public class SelectionListener implements AdapterView.OnItemSelectedListener {

		/**
		 * The previously selected view, kept so it can be shrunk back when another entry is
		 * selected.
		 */
		View selectedView;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			animateSelection(view, 1);

			if (selectedView != null) {
				animateSelection(selectedView, 0);
			}

			selectedView = view;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class ClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

			// The game draws the chosen item into the shared canvas; the image view already holds
			// that bitmap, so invalidate is enough to show the change.
			wardrobeGame.selectItem(getCanvas(), getScreenWidth(), getScreenHeight(), position);
			wardrobeGame.loadThumbnail(position, (ImageView) view);

			imageView.invalidate();
		}
	}

	private void recycleBitmap() {
		// The isRecycled check stops a second recycle of the same bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private Canvas getCanvas() {

		Bitmap viewedBitmap = getBitmap();

		// Created once over the bitmap and reused for every draw; the density is set to the
		// device's densityDpi.
		if (canvas == null) {
			canvas = new Canvas(viewedBitmap);
			DisplayMetrics dm;
			dm = getResources().getDisplayMetrics();
			canvas.setDensity(dm.densityDpi);
		}

		return canvas;
	}

	private Bitmap getBitmap() {

		if (bitmap == null) {
			// ARGB_8888 uses 4 bytes per pixel, so for example a 480x800 screen needs 480*800*4 =
			// 1,536,000 bytes.
			bitmap = Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
		}

		return bitmap;
	}
}
