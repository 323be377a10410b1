package com.gi.playinglibrary.core.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.gi.androidutilities.gui.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Pictures: the sample size to decode one at a size, and sharing one. */
public class BitmapUtils {

	private static final String TAG = BitmapUtils.class.getSimpleName();

	/** File name of the shared picture when the path given is a folder (ending in "/"). */
	public static final String SHARE_FILE = "share.jpg";

	/**
	 * The largest power of two by which the picture at path can be divided and still cover
	 * width x height: at least 1, and 1 when the picture is that size or path names no readable
	 * picture (a qualifier, null).
	 */
	public static int calculateInSampleSize(Resources res, String path, int width, int height) {
		int sampleSize = 1;
		if (path == null || width <= 0 || height <= 0) {
			return sampleSize;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With only bounds decoded, the file's width and height are read without allocating
		// pixels. An unreadable file gives no size above zero, so the loop below never runs and 1
		// is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Doubles only while both halved sides still cover the request. For example, 4000x3000
		// asked as 1000x700 gives 2, then 4 (1000x750), and stops there because 500 is below 1000.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Writes the bitmap as a JPEG to path (a folder, ending in "/", gets SHARE_FILE) and offers
	 * it, with the subject and text, in a chooser titled title; recycle frees the bitmap after
	 * writing it.
	 */
	public static void shareBitmap(String title, String subject, String text, String path, Bitmap bitmap,
			Activity activity, boolean recycle) throws IOException {
		// A path ending in "/" is taken as a folder and gets SHARE_FILE inside it.
		File file = path.endsWith("/") ? new File(path, SHARE_FILE) : new File(path);
		// The result of mkdirs is not checked; a folder that cannot be made shows up as the
		// stream's IOException.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		// Recycling here is possible because the share below uses the written file, not the
		// bitmap.
		if (recycle) {
			bitmap.recycle();
		}
		ShareDialog.show(activity, title, subject, text, "image/jpeg", Uri.fromFile(file).toString(), false, false, 0);
	}

	/** shareBitmap, logging a picture that cannot be written. */
	public static void share(String title, String subject, String text, String path, Bitmap bitmap,
			Activity activity, boolean recycle) {
		try {
			shareBitmap(title, subject, text, path, bitmap, activity, recycle);
		} catch (IOException e) {
			Log.e(TAG, "Cannot write " + path, e);
		}
	}
}
