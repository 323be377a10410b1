/*
 * Cover-flow gallery whose items overlap through a negative spacing of 20 dp, with a factory for
 * item image views sized by screen class. Each time a child's static transformation is requested,
 * the child is invalidated before the superclass computes the transformation.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaldenia.playads.ui.widget.coverflow.CoverFlow;
import com.zaldenia.playads.util.ScreenUtil;

import org.droidparts.util.ResourceUtils;

public class CoverFlowGallery extends CoverFlow {

    private static final float GAP_K = -6.4f;

	public CoverFlowGallery(Context context) {
		super(context);
        init(context);
	}

	public CoverFlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

    public CoverFlowGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Negative spacing pulls neighbouring items over each other instead of leaving a gap
        // between them.
        int spacing = ResourceUtils.dpToPx(context, -20);
        setSpacing(spacing);
    }

    private static final int W_DP = 128;

	public static ImageView newView(Context ctx) {
		ImageView iv = new ImageView(ctx);
        int w_px = W_DP;
        // The 10-inch check comes first, so a screen that passes both checks gets 256 dp rather
        // than 192 dp.
        if (ScreenUtil.is10Inch(ctx)) {
            w_px = 256;
        } else if (ScreenUtil.is7Inch(ctx)) {
            w_px = 192;
        }
        w_px = ResourceUtils.dpToPx(ctx, w_px);
        // Height is one and a half times the converted width; for example, a 256 px width gives
        // 384 px.
        int h_px = (int) (w_px * 1.5);
        Gallery.LayoutParams params = new Gallery.LayoutParams(w_px, h_px);
		iv.setLayoutParams(params);
		return iv;
	}

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        child.invalidate();
        return super.getChildStaticTransformation(child, t);
    }

    @Override
    public void setAnimationDuration(int animationDuration) {
        super.setAnimationDuration(animationDuration);
    }
}
