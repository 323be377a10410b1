package com.gi.talkingprincesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.utils.AndMe;
import com.gi.playinglibrary.core.utils.BitmapUtils;
import com.gi.playinglibrary.core.utils.SendMe;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** The photo with the princess: PrincessAndMe over Robolectric's camera, then SendMe. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrincessAndMeTest {

	@Before
	public void folders() {
		// Runs before each test, ahead of any use of FilePaths.TEMP_DIRECTORY or
		// FilePaths.sharePath in the third test.
		FilePaths.init(".PrincessAndMeTest");
		// ShadowCamera's camera list is static, so clearing it makes each test's own addCamera
		// calls the whole set of cameras. withOneCameraThereIsNoSwitch needs exactly one.
		ShadowCamera.clearCameraInfo();
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/**
	 * Reads AndMe's private field "camera" by name, so renaming that field breaks this helper. The
	 * field must hold an opened Camera by the time this is called.
	 */
	private static boolean previewing(AndMe activity) throws Exception {
		Field camera = AndMe.class.getDeclaredField("camera");
		camera.setAccessible(true);
		return shadowOf((Camera) camera.get(activity)).isPreviewing();
	}

	/**
	 * The third test asserts an ad in ad_container and the market reference at the end of the
	 * share text, and both rely on these two flags being on.
	 */
	private static Bundle extras() {
		Bundle extras = new Bundle();
		extras.putBoolean("Ads_enabled", true);
		extras.putBoolean("Market_reference_enabled", true);
		return extras;
	}

	@Test
	public void photoPreviewsSwitchesCameraAndSendsPhotoAndTheChosenOverlay() throws Exception {
		// Id 0 faces back and id 1 faces front, so the ids opened show which way the preview
		// faces.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		PrincessAndMe activity = Robolectric.buildActivity(PrincessAndMe.class,
				new Intent().putExtra("playing_extras", extras())).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.camera_preview);
		// Robolectric creates no surface by itself. Calling surfaceCreated on every registered
		// callback is what lets the activity open the camera and start the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(previewing(activity));

		activity.findViewById(R.id.switch_camera_button).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(previewing(activity));

		// One tap on the overlay. The last assert expects the overlay that is sent to be
		// and_me_image_2.
		activity.findViewById(R.id.overlay_image).performClick();
		activity.findViewById(R.id.capture_button).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendMe.class.getName(), sent.getComponent().getClassName());
		// CAMERA carries the facing constant of the camera in use, not its id. The -1 default
		// makes a missing extra fail the test.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, sent.getIntExtra("CAMERA", -1));
		assertTrue(sent.getBundleExtra("playing_extras").getBoolean("Ads_enabled"));
		// PATHGARFIELD is the photo's file and PATH the overlay's file.
		assertTrue(new File(sent.getCharSequenceExtra("PATHGARFIELD").toString()).exists());
		Bitmap overlay = BitmapFactory.decodeFile(sent.getCharSequenceExtra("PATH").toString());
		assertTrue(overlay.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.and_me_image_2)));
	}

	@Test
	public void withOneCameraThereIsNoSwitch() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		PrincessAndMe activity = Robolectric.setupActivity(PrincessAndMe.class);
		assertEquals(View.GONE, activity.findViewById(R.id.switch_camera_button).getVisibility());
	}

	@Test
	public void sendMeShowsThePhotoTurnedUnderTheOverlayAndSharesTheCaptureArea() throws Exception {
		// The photo is 40x30 and the overlay 20x20. Neither is the size of the view they are shown
		// in.
		File photo = new File(FilePaths.TEMP_DIRECTORY, "photo.jpg"), overlay = new File(FilePaths.TEMP_DIRECTORY, "overlay.png");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(overlay));
		Intent intent = new Intent().putExtra("PATHGARFIELD", (CharSequence) photo.getPath())
				.putExtra("PATH", (CharSequence) overlay.getPath()).putExtra("playing_extras", extras());
		SendMe activity = Robolectric.buildActivity(SendMe.class, intent).setup().get();
		// Lets posted work, such as the ad, run before ad_container is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());
		// Portrait: the back camera's picture is turned a quarter.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_image)).getDrawable()).getBitmap();
		// The 40x30 photo is turned a quarter, so width and height swap and the shown width is 30.
		assertEquals(30, shown.getWidth());
		assertNotNull(((ImageView) activity.findViewById(R.id.overlay_image)).getDrawable());

		activity.findViewById(R.id.share_button).performClick();
		// The started activity wraps the send intent, which travels as EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File shared = new File(FilePaths.sharePath, BitmapUtils.SHARE_FILE);
		assertTrue(shared.length() > 0);
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The text ends with the market reference followed by a newline and a space.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.market_reference) + "\n "));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.control_panel).getVisibility());

		// An overlay that does not decode leaves the overlay empty.
		intent.putExtra("PATH", (CharSequence) new File(FilePaths.TEMP_DIRECTORY, "none.png").getPath());
		// The same intent is reused with only PATH changed, now pointing to a file that was never
		// written.
		activity = Robolectric.buildActivity(SendMe.class, intent).setup().get();
		assertNull(((ImageView) activity.findViewById(R.id.overlay_image)).getDrawable());
	}
}
