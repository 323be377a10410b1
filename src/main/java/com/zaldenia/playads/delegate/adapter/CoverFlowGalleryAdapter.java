/*
 * Shows each promo's icon as one cover-flow image view, fetched scaled, rounded and reflected, and
 * reports image counts to the same listener that BaseCountingPromoAdapter feeds.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.ui.widget.CoverFlowGallery;

public class CoverFlowGalleryAdapter extends BaseCountingPromoAdapter {

    public CoverFlowGalleryAdapter(Context ctx, ImageFetcher imageFetcher, CountingListener countingListener) {
        super(ctx, imageFetcher, countingListener);
    }

    @Override
    protected int adjustTotalCount(int rawTotal) {
        // calcTotal passes the highest position seen plus one, so positions 0 to 6 give a raw 7,
        // which is reported here as 6.
        return rawTotal - 1;
    }
	
	@Override
	protected View getView(int position, View convertView) {
		ImageView view = (ImageView) (convertView != null ? convertView : CoverFlowGallery.newView(getContext()));
		view.setImageDrawable(null);

		Promo promo = getItem(position);
		imageFetcher.attachScaledRoundedReflected(promo.getIconUrl(), view, countingListener);
		
		return view;
	}

}
