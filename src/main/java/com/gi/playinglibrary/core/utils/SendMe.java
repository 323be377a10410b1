/*
 * Shows a captured photo with an overlay image on top and lets the user share the combined view as
 * a bitmap or close the screen. onCreate reads the two image paths, the orientation and the device
 * flags from the launching intent, or from the saved state on recreation. It then rotates and may
 * mirror the photo, and wires the share and close buttons. onSaveInstanceState writes the same
 * keys that onCreate reads back. Booleans in a "playing_extras" bundle of the intent turn on the
 * ads and the store line in the share text.
 */
package com.gi.playinglibrary.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.paths.FilePaths;

import java.io.IOException;

public class SendMe extends Activity {
	 
	/**
	 * Static reference to the latest created instance; it is overwritten on each onCreate and
	 * cleared when that instance is destroyed.
	 */
	public static Activity currentActivity;
	private String sharePath = FilePaths.sharePath;
	private boolean isKindle;
	private boolean isKindle89;
	private boolean isNexus7;
	private int cameraType;
	private Bitmap backgroundBitmap, pathBitmap, displayBitmap;
	private ImageView mainImageView;
	private ImageView overlayView;
	private FrameLayout controlPanel;
	private LinearLayout buttonBar;
	private FrameLayout captureArea;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		final SendMe activity;

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.send_me);

		currentActivity = this;
		activity = this;
		// Ads are shown only when the intent's extras turn them on; isAdsEnabled returns false
		// otherwise.
		com.gi.adslibrary.AdsManager.getInstance().showAds(this, findViewById(R.id.ad_container),
				isAdsEnabled());

		captureArea = (FrameLayout) findViewById(R.id.capture_area);

		Intent i = new Intent();
		// Without saved state the launching intent is read directly; otherwise a new intent is
		// filled from the bundle, so the code below reads both cases the same way.
		if (savedInstanceState == null)
			i = getIntent();
		else {
			i.putExtra("PATHGARFIELD",
					savedInstanceState.getCharSequence("PATHGARFIELD"));
			i.putExtra("PATH", savedInstanceState.getCharSequence("PATH"));
			i.putExtra("ORIENTATION",
					savedInstanceState.getInt("ORIENTATION"));
			i.putExtra("KINDLE", savedInstanceState.getBoolean("KINDLE"));
			i.putExtra("KINDLE89", savedInstanceState.getBoolean("KINDLE89"));
			i.putExtra("NEXUS7", savedInstanceState.getBoolean("NEXUS7"));
			i.putExtra("CAMERA", savedInstanceState.getInt("CAMERA"));
		}
		isKindle = i.getBooleanExtra("KINDLE", false);
		isKindle89 = i.getBooleanExtra("KINDLE89", false);
		isNexus7 = i.getBooleanExtra("NEXUS7", false);
		cameraType = i.getIntExtra("CAMERA", 0);

		// Both path extras are required: a missing one returns null and toString throws a
		// NullPointerException.
		String pathBack = i.getCharSequenceExtra("PATHGARFIELD").toString();
		Matrix m = new Matrix();
		mainImageView = (ImageView) findViewById(R.id.main_image);

		// Landscape rotates by 180 on a Kindle and by 360, a full turn with no visible change,
		// otherwise. Portrait rotates by 270 on a Kindle, with camera type 1 or on a Nexus 7, and
		// by 90 otherwise. The screen orientation is locked to match.
		if (i.getIntExtra("ORIENTATION", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
			if (isKindle)
				m.preRotate(180);
			else
				m.preRotate(360);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (isKindle)
				m.preRotate(270);
			else {
				if ((cameraType == 1) || isNexus7)
					m.preRotate(270);
				else
					m.preRotate(90);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		backgroundBitmap = BitmapFactory.decodeFile(pathBack);
		// If the photo does not decode, displayBitmap stays null and the main view gets no image.
		if (backgroundBitmap != null)
			displayBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0,
					backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), m,
					true);
		if (displayBitmap != null) {
			mainImageView.setImageBitmap(displayBitmap);
			// Mirror the picture on devices with a front-facing camera
			if (isKindle || isKindle89 || (cameraType == 1) || isNexus7) {
				mainImageView.setScaleX(-1);
			}
		}

		overlayView = (ImageView) findViewById(R.id.overlay_image);
		String path = i.getCharSequenceExtra("PATH").toString();
		pathBitmap = BitmapFactory.decodeFile(path);
		// displayBitmap is reused here. If the overlay does not decode, the overlay view gets no
		// image.
		if (pathBitmap != null) {
			// Copies the overlay at its own size with no transform.
			displayBitmap = Bitmap.createBitmap(pathBitmap, 0, 0,
					pathBitmap.getWidth(), pathBitmap.getHeight(), null, true);
			overlayView.setImageBitmap(displayBitmap);
		}
		controlPanel = (FrameLayout) findViewById(R.id.control_panel);
		buttonBar = (LinearLayout) findViewById(R.id.button_bar);
		findViewById(R.id.share_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Resources res;
						String appName, marketReference, shareMessage;

						// The control panel and button bar are hidden while the capture area's
						// drawing cache is taken and shared, then shown again.
						if (controlPanel != null)
							controlPanel.setVisibility(View.GONE);
						if (buttonBar != null)
							buttonBar.setVisibility(View.GONE);
						captureArea.setDrawingCacheEnabled(true);
						overlayView.setDrawingCacheEnabled(true);
						mainImageView.setDrawingCacheEnabled(true);

						Bitmap bitmap;

						// Both branches take the same capture of the capture area.
						if (isKindle) {
							bitmap = captureArea.getDrawingCache();
						} else {
							bitmap = captureArea.getDrawingCache();
						}

						res = getResources();
						appName = res.getString(R.string.app_name);
						marketReference = res.getString(R.string.market_reference)
								+ "\n ";
						shareMessage = res.getString(R.string.share_message);
						// The store line, followed by a newline and a space, is added only when
						// the intent's extras turn it on.
						if (isMarketReferenceEnabled())
							shareMessage += marketReference;
						try {
							// An IOException is only printed; the panels are still restored below.
							BitmapUtils.shareBitmap(appName, appName, shareMessage, sharePath, bitmap,
									activity, false);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (controlPanel != null)
							controlPanel.setVisibility(View.VISIBLE);
						if (buttonBar != null)
							buttonBar.setVisibility(View.VISIBLE);
					}
				});

		findViewById(R.id.close_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if this is still the latest instance, so an older instance destroyed after
		// a newer one was created leaves the newer reference in place.
		if (currentActivity == this)
			currentActivity = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Paths and orientation are copied from the current intent and the device flags from the
		// fields, under the keys onCreate reads.
		Intent intent = getIntent();
		outState.putCharSequence("PATHGARFIELD",
				intent.getCharSequenceExtra("PATHGARFIELD"));
		outState.putCharSequence("PATH", intent.getCharSequenceExtra("PATH"));
		outState.putInt("ORIENTATION", intent.getIntExtra("ORIENTATION",
				Configuration.ORIENTATION_PORTRAIT));
		outState.putBoolean("KINDLE", isKindle);
		outState.putBoolean("KINDLE89", isKindle89);
		outState.putBoolean("NEXUS7", isNexus7);
		outState.putInt("CAMERA", cameraType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * False when the intent has no extras, no "playing_extras" bundle or no "Ads_enabled" flag.
	 */
	private boolean isAdsEnabled() {
		Intent intent;
		Bundle extras, b;
		boolean enabled = false;

		intent = getIntent();
		extras = intent.getExtras();
		if (extras != null) {
			b = extras.getBundle("playing_extras");
			if (b != null) {
				enabled = b.getBoolean("Ads_enabled", false);
			}
		}

		return enabled;
	}

	/**
	 * False when the intent has no extras, no "playing_extras" bundle or no
	 * "Market_reference_enabled" flag.
	 */
	private boolean isMarketReferenceEnabled() {
		Intent intent;
		Bundle extras, b;
		boolean enabled = false;

		intent = getIntent();
		extras = intent.getExtras();
		if (extras != null) {
			b = extras.getBundle("playing_extras");
			if (b != null) {
				enabled = b.getBoolean("Market_reference_enabled", false);
			}
		}

		return enabled;
	}
}
