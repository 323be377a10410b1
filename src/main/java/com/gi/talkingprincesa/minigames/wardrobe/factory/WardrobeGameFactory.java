package com.gi.talkingprincesa.minigames.wardrobe.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.data.AnimationConfig.SoundLocation;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.utils.BitmapUtils;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.talkingprincesa.minigames.wardrobe.WardrobeGame;
import com.gi.talkingprincesa.minigames.wardrobe.WardrobeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the dress-up game from its plist: "base", the princess's picture; "categories", a list
 * of categories, each a list of items {image, thumbnail, x, y, z}; optionally
 * "gallery_background", a compiled nine-patch picture. Paths are relative to the plist's folder.
 */
public class WardrobeGameFactory {

	private static final String TAG = WardrobeGameFactory.class.getSimpleName();

	/**
	 * The game of the plist at plistPath, read from location, its pictures decoded no larger than
	 * the base picture needs to cover width x height; null if the plist or a picture cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public static WardrobeGame create(Activity activity, SoundLocation location, String plistPath, int width, int height) {
		if (plistPath == null) {
			return null;
		}
		// Keeps the trailing slash: "a/b/w.plist" gives "a/b/". A path with no slash gives no
		// folder prefix.
		String folder = plistPath.substring(0, plistPath.lastIndexOf('/') + 1);
		try {
			Map<String, Object> plist;
			// Closed in the finally below, even when parsing fails.
			InputStream in = ExpansionFiles.open(activity, location, plistPath);
			try {
				plist = AnimationCatalog.parse(in);
			} finally {
				in.close();
			}
			// The base picture must be a file on disk before its sample size can be computed from
			// it.
			String basePicture = file(activity, location, folder + plist.get("base"));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The base picture's sample size is used for every item image too, so all of them
			// shrink alike and the positions keep one scale.
			options.inSampleSize = BitmapUtils.calculateInSampleSize(activity.getResources(), basePicture, width, height);

			List<List<WardrobeItem>> categories = new ArrayList<List<WardrobeItem>>();
			// A plist whose values have the wrong shape throws ClassCastException, which is caught
			// below as a bad wardrobe.
			for (Object category : (Object[]) plist.get("categories")) {
				List<WardrobeItem> items = new ArrayList<WardrobeItem>();
				for (Object value : (Object[]) category) {
					Map<String, Object> item = (Map<String, Object>) value;
					items.add(new WardrobeItem(decode(file(activity, location, folder + item.get("image")), options),
							decode(file(activity, location, folder + item.get("thumbnail")), null),
							AnimationCatalog.number(item, "x", 0), AnimationCatalog.number(item, "y", 0),
							AnimationCatalog.integer(item, "z", 0)));
				}
				categories.add(items);
			}

			NinePatchDrawable galleryBackground = null;
			if (plist.containsKey("gallery_background")) {
				Bitmap picture = decode(file(activity, location, folder + plist.get("gallery_background")), null);
				byte[] chunk = picture.getNinePatchChunk();
				// A picture that is not a compiled nine-patch has no chunk, and the gallery then
				// gets no background.
				if (chunk != null) {
					// Zero padding.
					galleryBackground = new NinePatchDrawable(activity.getResources(), picture, chunk, new Rect(), null);
				}
			}
			// Folder for the picture to share: the wardrobe's own folder on external storage,
			// otherwise its folder under FilePaths.TEMP_DIRECTORY.
			String basePath = location == SoundLocation.In_external_storage ? folder : FilePaths.TEMP_DIRECTORY + folder;
			// inSampleSize goes along so that draw can scale the pictures back to the positions'
			// size.
			return new WardrobeGame(decode(basePicture, options), options.inSampleSize,
					categories, galleryBackground, basePath);
		} catch (IOException e) {
			Log.e(TAG, "Cannot read the wardrobe " + plistPath, e);
		} catch (RuntimeException e) {
			Log.e(TAG, "Bad wardrobe " + plistPath, e);
		}
		// null for any unreadable or malformed wardrobe.
		return null;
	}

	private static Bitmap decode(String file, BitmapFactory.Options options) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		if (bitmap == null) {
			throw new IOException("Not a picture: " + file);
		}
		return bitmap;
	}

	/**
	 * The file on disk: in place on external storage, extracted once from the expansion file, or
	 * copied from the assets into FilePaths.TEMP_DIRECTORY under the same path.
	 */
	private static String file(Context context, SoundLocation location, String path) throws IOException {
		if (location == SoundLocation.In_external_storage) {
			// Used in place, with no copy.
			return path;
		}
		if (location == SoundLocation.In_expansion_files) {
			return ExpansionFiles.getExpansionFilePath(context, path);
		}
		// Copied again on every call, overwriting the earlier copy.
		File file = new File(FilePaths.TEMP_DIRECTORY, path);
		// Creates the folders the copy needs. If that fails, opening the output throws.
		file.getParentFile().mkdirs();
		InputStream in = ExpansionFiles.open(context, location, path);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			// Stops at end of stream (-1).
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getPath();
	}
}
