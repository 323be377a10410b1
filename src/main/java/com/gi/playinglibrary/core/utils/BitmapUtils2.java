package com.gi.playinglibrary.core.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

/**
 * Helpers for decoding pictures.
 */
public class BitmapUtils2
{
	/**
	 * The largest power of two the picture file at path can be sub-sampled by and still cover
	 * width x height: 1 when it is no larger, or when path names no readable picture (a
	 * qualifier, null).
	 */
	public static int calculateInSampleSize(Resources res, String path, int width, int height)
	{
		int sampleSize = 1;
		if (path != null && width > 0 && height > 0)
		{
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height)
				sampleSize *= 2;
		}
		return sampleSize;
	}

	public static int calculateSampleSize(Resources res, String qualifier, int width, int height)
	{
		return calculateInSampleSize(res, qualifier, width, height);
	}
}
