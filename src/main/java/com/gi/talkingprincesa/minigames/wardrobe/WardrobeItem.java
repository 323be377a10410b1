package com.gi.talkingprincesa.minigames.wardrobe;

import android.graphics.Bitmap;

/**
 * One piece of the wardrobe: its picture, where it goes on the princess (x, y in pixels of the
 * base picture), its drawing order z (higher on top) and the thumbnail the gallery shows.
 */
public class WardrobeItem {

	final Bitmap image;
	final Bitmap thumbnail;
	final float x, y;
	final int z;

	/**
	 * x and y are in full-size pixels even when image was decoded smaller.
	 */
	public WardrobeItem(Bitmap image, Bitmap thumbnail, float x, float y, int z) {
		this.image = image;
		this.thumbnail = thumbnail;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
