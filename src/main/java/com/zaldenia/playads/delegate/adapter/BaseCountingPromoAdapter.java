package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;

import org.droidparts.adapter.widget.ArrayAdapter;

/**
 * Adapter that works out how many promo images the list will load, from the order of getView
 * positions, and reports that number once to the CountingListener.
 */
public abstract class BaseCountingPromoAdapter extends ArrayAdapter<Promo> {

	/**
	 * Highest position seen so far; -1 once the total has been reported, which turns the check off
	 * for good.
	 */
	private int prevPos = 0;

	protected final ImageFetcher imageFetcher;
	protected final CountingListener countingListener;

	public BaseCountingPromoAdapter(Context ctx, ImageFetcher imageFetcher, CountingListener countingListener) {
		super(ctx);
		this.imageFetcher = imageFetcher;
		this.countingListener = countingListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		calcTotal(position);
		return getView(position, convertView);
	}

	abstract protected View getView(int position, View convertView);

	/**
	 * If first <code>getView</code> method is called for position 0 and second one goes for
	 * position 6 it means that there are at least 7 elements in your list. This method
	 * provides check to detect such cases.
	 *
	 * @param pos current <code>getView()</code> position
	 */
	private void calcTotal(int pos) {
		if (prevPos != -1) {
			// A position lower than the last one means the first visible pass is over, so prevPos
			// + 1 rows were shown, e.g. positions 0..6 give 7.
			if (pos < prevPos) {
                int total = adjustTotalCount(prevPos + 1);
				countingListener.incrementCount(total);
				// Report only once; later scrolling must not add to the count again.
				prevPos = -1;
			} else {
				prevPos = pos;
			}
		}
	}
	
	/**
	 * Turns a row count into an image count; subclasses override this when a row does not match
	 * one image.
	 */
	protected int adjustTotalCount(int rawTotal) {
        return rawTotal;
    }

}
