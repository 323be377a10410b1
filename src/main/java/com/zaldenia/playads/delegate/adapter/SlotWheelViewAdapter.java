/*
 * Supplies views for a slot wheel whose items are the given promos plus one local drawable for
 * each DUMMIES name, shuffled once in the constructor. Each view is an inflated image layout.
 * Local drawables and bitmaps that have already been fetched are set directly; other promo icons
 * are fetched, and the bitmap is cached on the item. The counting listener learns the item total
 * up front and gets one completion per item, which prefill can trigger for all items at once.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetchListenerAdapter;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.ui.widget.kankan.adapter.AbstractWheelAdapter;
import com.zaldenia.playads.util.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SlotWheelViewAdapter extends AbstractWheelAdapter {

	private static final String[] DUMMIES = { "al_slots_banana", "al_slots_cherry", "al_slots_seven" };

	private final Context ctx;
	private final ArrayList<SlotItem> list = new ArrayList<SlotItem>();
	private final LayoutInflater layoutInflater;
	private final ImageFetcher imageFetcher;
	private final CountingListener countingListener;

	/**
	 * Holds image views with a fetch in progress; the fetch callback removes its view.
	 */
	private HashSet<ImageView> wip = new HashSet<ImageView>(); 

	public SlotWheelViewAdapter(Context ctx, CountingListener countingListener, ImageFetcher imageFetcher,
			List<Promo> list) {
		this.ctx = ctx;
		this.imageFetcher = imageFetcher;
		this.countingListener = countingListener;
		layoutInflater = LayoutInflater.from(ctx);
		for (Promo promo : list) {
			// -1 marks a promo item, because getItem treats only a positive resId as a local
			// drawable.
			this.list.add(new SlotItem(promo, -1));
		}
		for (String item: DUMMIES) {
			this.list.add(new SlotItem(null, Res.drawableId(ctx, item)));
		}
		Collections.shuffle(this.list);
		// Counted from the start: every item later reports completion once through
		// onFetchCompleted, local drawables included.
		countingListener.incrementCount(getItemsCount());
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}
	
	public Promo getPromo(int index) {
		return list.get(index).promo;
	}

	/**
	 * Linear scan that returns the first match or -1. Dummy items hold a null promo, and promo
	 * itself must not be null because equals is called on it.
	 */
	public int getIndex(Promo promo) {
		int result = -1;
		for (int i = 0; i < list.size(); i++) {
			if (promo.equals(list.get(i).promo)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Builds a throwaway view for each index, so every fetch starts and every local item reports
	 * its count right away.
	 */
	public void prefill() {
		for (int i = 0; i < getItemsCount(); i++) {
			getItem(i, null, null);
		}
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			int id = Res.layoutId(ctx, "al_view_slot_img");
			cachedView = layoutInflater.inflate(id, null);
		}
		ImageView iv = (ImageView) Res.findViewById(cachedView, "view_img");
		
		final SlotItem item = list.get(index);

		// Local drawables and cached bitmaps still report completion, but each item counts towards
		// the total only the first time, however often the wheel asks for its view.
		if (item.resId > 0) {
            iv.setImageResource(item.resId);
            countOnce(item, null, null, null);
        } else if (item.bitmap != null) {
			iv.setImageBitmap(item.bitmap);
            countOnce(item, null, null, null);
		} else {
			wip.add(iv);

			ImageFetchListenerAdapter listener = new ImageFetchListenerAdapter() {
				@Override
				public void onFetchCompleted(ImageView view, String url, Bitmap bitmap) {
					wip.remove(view);
					// Caching the bitmap lets later views for this item skip the fetch.
					item.bitmap = bitmap;
					countOnce(item, view, url, bitmap);
				}
			};
			imageFetcher.attachScaledRounded(item.promo.getIconUrl(), iv, listener);
		}
		return cachedView;
	}

	/**
	 * With 5 promos the total is 8, and the flag keeps completions at 8 however often the views
	 * are rebuilt.
	 */
	private void countOnce(SlotItem item, ImageView view, String url, Bitmap bitmap) {
		if (!item.counted) {
			item.counted = true;
			countingListener.onFetchCompleted(view, url, bitmap);
		}
	}

	private static class SlotItem {
		final Promo promo;
		final int resId;
		Bitmap bitmap;
		boolean counted;
		
		SlotItem(Promo promo, int resId) {
			this.promo = promo;
			this.resId = resId;
		}
	}
}
