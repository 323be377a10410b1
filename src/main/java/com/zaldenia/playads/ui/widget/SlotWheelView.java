/*
 * Configures a WheelView as a slot reel through one init that every constructor runs: two visible
 * items, cyclic wrapping, disabled, and the named wheel background drawable.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenia.playads.delegate.adapter.SlotWheelViewAdapter;
import com.zaldenia.playads.ui.widget.kankan.WheelView;
import com.zaldenia.playads.util.Res;

public class SlotWheelView extends WheelView {

	public SlotWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SlotWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlotWheelView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setVisibleItems(2);
		setCyclic(true);
		setEnabled(false);
		int selBgKey = Res.drawableId(getContext(), "al_wheel_bg");
		Res.drawableId(getContext(), "al_wheel_val");
		setResIds(selBgKey, -1);
		setCenterHeightK(1.0f);
	}

	/**
	 * The cast assumes the adapter set on the wheel is a SlotWheelViewAdapter; with any other
	 * adapter this throws ClassCastException.
	 */
	@Override
	public SlotWheelViewAdapter getViewAdapter() {
		return (SlotWheelViewAdapter) super.getViewAdapter();
	}

}
