/*
 * Compound view that inflates the branding layout into itself, shows a fixed version label, and
 * fades that label in or out when the version icon or the label is tapped. All three constructors
 * run the same init, so the child views are found and wired however the view is created.
 */
package com.zaldenia.playads.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenia.playads.ui.anim.AnimationHelper;
import com.zaldenia.playads.util.Res;

public class BrandingView extends LinearLayout implements View.OnClickListener {

	private ImageView versionBtn;
	private TextView versionView;

	public BrandingView(Context context) {
		super(context);
		init(context);
	}

	public BrandingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public BrandingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(Res.layoutId(context,
				"al_view_branding"), this);
		versionView = (TextView) Res.findViewById(this, "view_version");
		versionBtn = (ImageView) Res.findViewById(this, "btn_version");
		versionView.setText("PlayAds 3.0.2");
		versionBtn.setOnClickListener(this);
		versionView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both views share this listener, so the source is checked before toggling; clicks from
		// any other view are ignored.
		if (v == versionBtn || v == versionView) {
			AnimationHelper.toggleFade(versionView,
					AnimationHelper.DEFAULT_ANIMATION_DURATION);
		}
	}

}
