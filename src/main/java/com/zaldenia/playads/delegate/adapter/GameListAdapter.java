/*
 * Lays promos out as list rows of one or two columns, each cell showing a rounded icon, the name
 * and a fixed price label styled from Settings. A row position maps to promos by multiplying by
 * the column count, so each row binds that many promos and any remainder is dropped from the row
 * count. Each row view is inflated once with a holder tagged on each cell, then rebound on reuse.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.Res;
import com.zaldenia.playads.util.ViewUtil;

public class GameListAdapter extends BaseCountingPromoAdapter {

	private final int columns;
	private final Settings settings;

	public GameListAdapter(Context ctx, ImageFetcher imageFetcher, int columns, Settings set, CountingListener listener) {
		super(ctx, imageFetcher, listener);
		this.columns = columns;
		this.settings = set;
	}

	public int getColumnCount() {
		return columns;
	}

	@Override
	public int getCount() {
		// Integer division: 5 promos in 2 columns give 2 rows, so the fifth promo is never shown.
		return super.getCount() / columns;
	}

	@Override
	protected View getView(int position, View convertView) {
		View v = convertView != null ? convertView : newView();

		if (columns == 1) {
			bindView((GameItemHolder) v.getTag(), getItem(position));
		} else {
			GameItemHolder holder1 = (GameItemHolder) Res.findViewById(v, "view_column_1").getTag();
			GameItemHolder holder2 = (GameItemHolder) Res.findViewById(v, "view_column_2").getTag();

			Promo p1 = getItem(position, false);
			Promo p2 = getItem(position, true);

			bindView(holder1, p1);
			bindView(holder2, p2);
		}

		return v;
	}

	public Promo getItem(int position, boolean second) {
		// In two columns row 3 maps to promos 6 and 7.
		position = position * columns; 
		if (second) {
			position++;
		}
		return getItem(position);
	}
	
	@Override
	protected int adjustTotalCount(int rawTotal) {
        // Rows 0 to 3 seen give a raw 4, which with two columns is reported as 8 icons.
        return columns * rawTotal;
    }

	private void bindView(GameItemHolder holder, Promo promo) {
		// Clears the recycled image first so the previous promo's icon is not shown while the new
		// one loads.
		holder.image.setImageBitmap(null);
		imageFetcher.attachScaledRounded(promo.getIconUrl(), holder.image, countingListener);
		holder.name.setText(promo.getName());
	}

	private View newView() {
		String resId;
		if (columns == 1) {
			resId = "al_row_game";
		} else if (columns == 2) {
			resId = "al_row_game_2";
		} else {
			// Any column count other than 1 or 2 fails here, when the first row is inflated, not
			// in the constructor.
			throw new IllegalArgumentException("Unsupported number of columns: " + columns);
		}
		View container = Res.inflate(getContext(), resId);

		if (columns == 1) {
			initView(container);
		} else {
			View v1 = Res.findViewById(container, "view_column_1");
			View v2 = Res.findViewById(container, "view_column_2");
			initView(v1);
			initView(v2);
		}
		
		return container;
	}

	private void initView(View root) {
		GameItemHolder holder = new GameItemHolder();
		holder.image = (ImageView) Res.findViewById(root, "row_game_image");
		holder.name = (TextView) Res.findViewById(root, "row_game_name");
		holder.price = (TextView) Res.findViewById(root, "row_game_price");

		root.setTag(holder);

		ViewUtil.addTint(holder.price.getBackground(), settings.colors.gamesListPriceLabelBackground);
		holder.price.setTextColor(settings.colors.gamesListPriceLabelText);
		holder.price.setText(settings.strings.priceFree);
	}

	private static class GameItemHolder {
		ImageView image;
		TextView name;
		TextView price;
	}
}
