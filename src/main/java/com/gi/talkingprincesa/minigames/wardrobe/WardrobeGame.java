package com.gi.talkingprincesa.minigames.wardrobe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The dress-up game: the princess (the base picture) wearing the chosen item of each category,
 * drawn in z order, as large as the canvas allows and centred. Each category starts with its
 * first item.
 */
public class WardrobeGame {

	private final Bitmap base;
	/** The pictures were decoded at 1/sampleSize of the size the positions refer to. */
	private final int sampleSize;
	private final List<List<WardrobeItem>> items;
	private final int[] chosen;
	private final NinePatchDrawable galleryBackground;
	private final String basePath;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public WardrobeGame(Bitmap base, int sampleSize, List<List<WardrobeItem>> items, NinePatchDrawable galleryBackground,
			String basePath) {
		this.base = base;
		this.sampleSize = sampleSize;
		this.items = items;
		// All zeros, so each category starts with its first item. Every category needs at least
		// one item: draw and selectItem fail on an empty one.
		this.chosen = new int[items.size()];
		this.galleryBackground = galleryBackground;
		this.basePath = basePath;
	}

	/** The categories, each a list of items. */
	public List<List<WardrobeItem>> getItems() {
		return items;
	}

	/** The gallery's background, or null when the data gives none. */
	public NinePatchDrawable getGalleryBackground() {
		return galleryBackground;
	}

	/** The wardrobe's folder on disk, ending in "/"; the picture to share is written there. */
	public String getBasePath() {
		return basePath;
	}

	/** Draws the princess wearing the chosen item of each category on a cleared canvas. */
	public void draw(Canvas canvas, int width, int height) {
		// Sizes in the positions' pixels: a 400x600 picture decoded at sampleSize 2 counts as
		// 800x1200.
		float baseWidth = base.getWidth() * sampleSize, baseHeight = base.getHeight() * sampleSize;
		// Fits inside the canvas: 800x1200 on a 400x900 canvas gives min(0.5, 0.75) = 0.5, i.e.
		// 400x600, shifted down by (900 - 600) / 2 = 150.
		float scale = Math.min(width / baseWidth, height / baseHeight);
		// CLEAR wipes the previous picture; TRANSPARENT in the default mode would leave it in
		// place.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// save and restore keep this translate and scale from outlasting the call.
		canvas.save();
		canvas.translate((width - baseWidth * scale) / 2, (height - baseHeight * scale) / 2);
		canvas.scale(scale, scale);
		canvas.drawBitmap(base, null, new RectF(0, 0, baseWidth, baseHeight), paint);
		for (WardrobeItem item : worn()) {
			// Item positions and sizes are in full-size pixels, like the base, so the one canvas
			// scale places both alike.
			RectF place = new RectF(item.x, item.y, item.x + item.image.getWidth() * sampleSize,
					item.y + item.image.getHeight() * sampleSize);
			canvas.drawBitmap(item.image, null, place, paint);
		}
		canvas.restore();
	}

	private List<WardrobeItem> worn() {
		List<WardrobeItem> worn = new ArrayList<WardrobeItem>();
		for (int category = 0; category < items.size(); category++) {
			worn.add(items.get(category).get(chosen[category]));
		}
		// Collections.sort is stable, so items of equal z keep category order, and a later
		// category is drawn on top.
		Collections.sort(worn, new Comparator<WardrobeItem>() {
			@Override
			public int compare(WardrobeItem a, WardrobeItem b) {
				return a.z - b.z;
			}
		});
		return worn;
	}

	/** Chooses the category's next item (after the last, the first) and draws her again. */
	public void selectItem(Canvas canvas, int width, int height, int category) {
		// Wraps around: with 3 items, the choice goes 0, 1, 2, 0.
		chosen[category] = (chosen[category] + 1) % items.get(category).size();
		draw(canvas, width, height);
	}

	/** Shows the thumbnail of the category's chosen item. */
	public void loadThumbnail(int category, ImageView imageView) {
		imageView.setImageBitmap(items.get(category).get(chosen[category]).thumbnail);
	}

	/** Frees the pictures; the game cannot draw afterwards. */
	public void release() {
		// Recycles every item, not only the chosen ones.
		base.recycle();
		for (List<WardrobeItem> category : items) {
			for (WardrobeItem item : category) {
				item.image.recycle();
				item.thumbnail.recycle();
			}
		}
	}
}
