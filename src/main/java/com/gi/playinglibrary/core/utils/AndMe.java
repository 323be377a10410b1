package com.gi.playinglibrary.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.paths.FilePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * A photo of you with a picture: the camera's preview under one of the subclass's overlay
 * pictures (a tap on it shows the next one). The capture button saves the photo and the overlay
 * in FilePaths.TEMP_DIRECTORY and opens SendMe with both. The subclass's layout holds
 * camera_preview (SurfaceView), overlay_image (ImageView) and capture_button (ImageButton).
 */
public abstract class AndMe extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = AndMe.class.getSimpleName();
	public static final String PHOTO_FILE = "and_me_photo.jpg";
	public static final String OVERLAY_FILE = "and_me_overlay.png";

	private Camera camera;
	private int cameraFacing;
	private SurfaceHolder holder;
	private boolean surfaceReady;
	/**
	 * Set from the capture click until the picture callback ends, failure included; blocks overlay
	 * changes and further captures.
	 */
	private boolean capturing;
	private ImageView overlayView;
	private List<Integer> images;
	private int imageIndex;

	/** The facing (Camera.CameraInfo.CAMERA_FACING_*) of the camera to open. */
	protected abstract int getCameraIndex();

	protected abstract Integer getLayoutResId();

	/** The overlay pictures, in the order a tap goes through them. */
	protected abstract List<Integer> getImageResIds();

	/** The overlay's padding in pixels: left, top, right and bottom. */
	protected abstract int getOverlayPaddingLeft();

	protected abstract int getOverlayPaddingTop();

	protected abstract int getOverlayPaddingRight();

	protected abstract int getOverlayPaddingBottom();

	/** The capture button's picture, and the one it shows while pressed. */
	protected abstract int getIconResId();

	protected abstract int getIconPressedResId();

	/** False or null: no camera is opened, and the capture button does nothing. */
	protected abstract Boolean isCameraEnabled();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());

		// Must hold at least one picture; the first is shown.
		images = getImageResIds();
		overlayView = (ImageView) findViewById(R.id.overlay_image);
		overlayView.setPadding(getOverlayPaddingLeft(), getOverlayPaddingTop(), getOverlayPaddingRight(), getOverlayPaddingBottom());
		overlayView.setImageResource(images.get(imageIndex));
		overlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No switching mid-capture, so the saved overlay is the one shown at the click.
				if (!capturing) {
					imageIndex = (imageIndex + 1) % images.size();
					overlayView.setImageResource(images.get(imageIndex));
				}
			}
		});

		StateListDrawable icon = new StateListDrawable();
		// Pressed state first: the first matching state wins, and the empty set matches every
		// state.
		icon.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(getIconPressedResId()));
		icon.addState(new int[0], getResources().getDrawable(getIconResId()));
		ImageButton captureButton = (ImageButton) findViewById(R.id.capture_button);
		captureButton.setImageDrawable(icon);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capture();
			}
		});

		holder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
		// The preview starts once both the camera is open and the surface exists, whichever comes
		// last.
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only Boolean.TRUE opens a camera, which is held only between onResume and onPause.
		if (Boolean.TRUE.equals(isCameraEnabled())) {
			openCamera(getCameraIndex());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceReady = false;
		// The camera stays open; surfaceCreated starts the preview again.
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/** True from the capture button's click until the photo is saved. */
	protected boolean isCapturing() {
		return capturing;
	}

	/** Shows the preview of the camera with that facing in place of the open one. */
	protected void switchCamera(int facing) {
		// Opens a camera even when isCameraEnabled is not true.
		releaseCamera();
		openCamera(facing);
	}

	/** Opens the first camera with that facing, else the first camera. */
	private void openCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int id = 0;
		// Counting down leaves the lowest index with that facing; with none, camera 0.
		for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				id = i;
			}
		}
		try {
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			// camera stays null, so capture does nothing.
			Log.e(TAG, "Cannot open camera " + id, e);
			return;
		}
		// After the loop, info holds camera 0 rather than id, so it is read again for the facing
		// sent to SendMe.
		Camera.getCameraInfo(id, info);
		cameraFacing = info.facing;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait turns the preview 90 degrees; landscape leaves the display orientation
			// unset.
			camera.setDisplayOrientation(90);
		}
		startPreview();
	}

	private void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "Cannot show the preview", e);
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void capture() {
		if (camera == null || capturing) {
			return;
		}
		capturing = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] jpeg, Camera taken) {
				try {
					send(jpeg);
				} catch (IOException e) {
					Log.e(TAG, "Cannot save the photo", e);
				} finally {
					capturing = false;
				}
			}
		});
	}

	/** Saves the photo and the overlay and opens SendMe with them. */
	private void send(byte[] jpeg) throws IOException {
		File photo = new File(FilePaths.TEMP_DIRECTORY, PHOTO_FILE);
		File overlay = new File(FilePaths.TEMP_DIRECTORY, OVERLAY_FILE);
		// TEMP_DIRECTORY may not exist yet if FilePaths.init was never called.
		photo.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(photo);
		try {
			out.write(jpeg);
		} finally {
			out.close();
		}
		// The overlay is saved from its resource at full size, not as shown with padding.
		Bitmap picture = BitmapFactory.decodeResource(getResources(), images.get(imageIndex));
		out = new FileOutputStream(overlay);
		try {
			// PNG ignores the quality of 100.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			picture.recycle();
		}

		Intent intent = new Intent(this, SendMe.class);
		// The casts pick putExtra's CharSequence overload.
		intent.putExtra("PATHGARFIELD", (CharSequence) photo.getAbsolutePath());
		intent.putExtra("PATH", (CharSequence) overlay.getAbsolutePath());
		intent.putExtra("ORIENTATION", getResources().getConfiguration().orientation);
		// Device flags from Build, for SendMe to read.
		intent.putExtra("KINDLE", "Amazon".equals(Build.MANUFACTURER));
		intent.putExtra("KINDLE89", Build.MODEL.startsWith("KFJW"));
		intent.putExtra("NEXUS7", "Nexus 7".equals(Build.MODEL));
		intent.putExtra("CAMERA", cameraFacing);
		// Passes on the extras this screen was opened with, null if none.
		intent.putExtra("playing_extras", getIntent().getBundleExtra("playing_extras"));
		startActivity(intent);
	}
}
