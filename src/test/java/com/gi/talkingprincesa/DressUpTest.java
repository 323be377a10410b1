package com.gi.talkingprincesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gi.expansionfileslibrary.model.ExpansionFile;
import com.gi.playinglibrary.core.data.AnimationConfig.SoundLocation;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.utils.BitmapUtils;
import com.gi.talkingprincesa.minigames.wardrobe.WardrobeGame;
import com.gi.talkingprincesa.minigames.wardrobe.factory.WardrobeGameFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The dress-up game on the wardrobe of the packed data set (vestir/vestir.xml). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DressUpTest {

	/**
	 * The exact ARGB values the packed pictures have at the sampled points. A sample must match
	 * exactly, so any blending at those points fails the tests.
	 */
	private static final int PINK = 0xFFEC407A, BLUE = 0xFF1E88E5, GREEN = 0xFF43A047, RED = 0xFFC62828;

	@Before
	public void putTheExpansionFileInPlace() throws Exception {
		FilePaths.init(".DressUpTest");
		// Absolute, because a relative link target would be resolved against the obb folder, not
		// the working directory.
		File obb = new File("target/main.8442045.com.gi.talkingprincesa.obb").getAbsoluteFile();
		File folder = ExpansionFile.getObbFolder(RuntimeEnvironment.getApplication());
		folder.mkdirs();
		// A link saves copying the whole file. It throws if the link already exists.
		Files.createSymbolicLink(new File(folder, obb.getName()).toPath(), obb.toPath());
	}

	/** The colour at a point of the base picture (120 x 200), drawn as large as fits and centred. */
	private static int at(Bitmap bitmap, float x, float y) {
		// Example: a 300 x 400 bitmap gives s = min(2.5, 2) = 2 and a 30 px margin, so (60, 134)
		// is read at (150, 268). At 240 x 400 there is no margin.
		float s = Math.min(bitmap.getWidth() / 120f, bitmap.getHeight() / 200f);
		return bitmap.getPixel((int) ((bitmap.getWidth() - 120 * s) / 2 + x * s), (int) ((bitmap.getHeight() - 200 * s) / 2 + y * s));
	}

	@Test
	public void dressUpDrawsHerRedrawsOnAChoiceAndSharesThePictureWithTheMarketLink() {
		Bundle extras = new Bundle();
		// Picks the data set. The ads flag puts a banner in ads_layout, and the market flag adds
		// the store link to the shared text.
		extras.putString("Plist_path", "vestir/vestir.xml");
		extras.putBoolean("Ads_enabled", true);
		extras.putBoolean("Market_reference_enabled", true);
		MiniGameVestir activity = Robolectric.buildActivity(MiniGameVestir.class,
				new Intent().putExtra("playing_extras", extras)).setup().get();
		// Runs what the start-up posted, so the banner is in place before its children are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ads_layout)).getChildCount());

		Gallery gallery = (Gallery) activity.findViewById(R.id.selection_gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		Bitmap princess = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.princess_image)).getDrawable()).getBitmap();
		assertEquals(PINK, at(princess, 60, 134));
		// Gallery position 2 is the category whose items are sampled at (60, 134).
		gallery.performItemClick(gallery.getAdapter().getView(2, null, gallery), 2, 2);
		// Reads the bitmap fetched before the click, so the choice must redraw into the shown
		// bitmap rather than replace it.
		assertEquals(BLUE, at(princess, 60, 134));

		activity.findViewById(R.id.share_button).performClick();
		// The share goes through a chooser; the send intent is its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File picture = new File(FilePaths.TEMP_DIRECTORY, "vestir/princess.jpg");
		assertTrue(picture.length() > 0);
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.gi.talkingprincesa"));
	}

	@Test
	public void withoutItsExtrasTheScreenOpensEmptyWithoutBannerOrShare() {
		// No intent extras, so no Plist_path and no ad or market flags.
		MiniGameVestir activity = Robolectric.buildActivity(MiniGameVestir.class).setup().get();
		assertNull(((Gallery) activity.findViewById(R.id.selection_gallery)).getAdapter());
		assertEquals(View.GONE, activity.findViewById(R.id.ads_layout).getVisibility());
		activity.findViewById(R.id.share_button).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A missing data file yields a null game rather than an exception.
		assertNull(WardrobeGameFactory.create(activity, SoundLocation.In_expansion_files, "vestir/none.xml", 240, 400));
	}

	@Test
	public void aChoiceTakesTheCategorysNextItemAfterTheLastTheFirstAndZOrdersTheDrawing() {
		// A 240 x 400 target makes at() scale by 2 with no margin.
		WardrobeGame game = WardrobeGameFactory.create(Robolectric.setupActivity(Activity.class),
				SoundLocation.In_expansion_files, "vestir/vestir.xml", 240, 400);
		Bitmap bitmap = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		game.draw(canvas, 240, 400);
		// The shoes (z 2, listed before the dresses) cover the dress's hem (z 1).
		assertEquals(RED, at(bitmap, 60, 180));
		game.selectItem(canvas, 240, 400, 2);
		// Two choices from the first item: pink, then blue, then green.
		game.selectItem(canvas, 240, 400, 2);
		assertEquals(GREEN, at(bitmap, 60, 134));
		// After the last dress, the first again, still under the shoes.
		game.selectItem(canvas, 240, 400, 2);
		assertEquals(PINK, at(bitmap, 60, 134));
		assertEquals(RED, at(bitmap, 60, 180));
		ImageView thumbnail = new ImageView(RuntimeEnvironment.getApplication());
		// The fourth choice is blue again, and the thumbnail shows the category's current item.
		game.selectItem(canvas, 240, 400, 2);
		game.loadThumbnail(2, thumbnail);
		assertEquals(BLUE, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(24, 24));
	}

	@Test
	public void theSampleSizeIsTheLargestPowerOfTwoThatStillCoversTheSize() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "100x60.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String path = file.getPath();
		// Both halved sides must stay at least the requested size. 100 x 60 halves to 50 x 30, so
		// 51 x 30 stays at 1 and 50 x 30 gives 2.
		assertEquals(1, BitmapUtils.calculateInSampleSize(null, path, 100, 60));
		assertEquals(1, BitmapUtils.calculateInSampleSize(null, path, 51, 30));
		assertEquals(2, BitmapUtils.calculateInSampleSize(null, path, 50, 30));
		// Quartered: 25 x 15 fits exactly. An eighth (12 x 7) would be too small.
		assertEquals(4, BitmapUtils.calculateInSampleSize(null, path, 25, 15));
		// The height decides: 60 / 2 = 30 fits, 60 / 4 = 15 does not, whatever the width.
		assertEquals(2, BitmapUtils.calculateInSampleSize(null, path, 10, 30));
		// A file that cannot be read gives 1.
		assertEquals(1, BitmapUtils.calculateInSampleSize(null, path + ".none", 10, 10));
	}
}
