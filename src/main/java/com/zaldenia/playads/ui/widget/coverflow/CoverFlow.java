package com.zaldenia.playads.ui.widget.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that turns the covers beside the centre one away and moves them back.
 */
public class CoverFlow extends Gallery {

    private static final float MAX_ROTATION = 50f;
    private static final float MAX_DEPTH = 150f;

    private final Camera camera = new Camera();

    public CoverFlow(Context context) {
        super(context);
        // Without this flag the gallery never calls getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int w = child.getWidth();
        int h = child.getHeight();
        float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // -1 for a cover one width or more to the right, 1 to the left, 0 in the centre
        float offset = (w == 0) ? 0f : (centre - (child.getLeft() + w / 2f)) / w;
        // Covers more than one width away keep the full turn and depth.
        offset = Math.max(-1f, Math.min(1f, offset));

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix m = t.getMatrix();
        camera.save();
        // Depth and turn grow with distance. A cover half a width off is pushed back 75 and turned
        // 25 degrees.
        camera.translate(0f, 0f, Math.abs(offset) * MAX_DEPTH);
        camera.rotateY(offset * MAX_ROTATION);
        camera.getMatrix(m);
        camera.restore();
        // The camera turns about the origin, so shifting by half the size before and back after
        // makes the cover turn about its own centre.
        m.preTranslate(-w / 2f, -h / 2f);
        m.postTranslate(w / 2f, h / 2f);
        // Returning true makes the gallery apply the matrix.
        return true;
    }
}
