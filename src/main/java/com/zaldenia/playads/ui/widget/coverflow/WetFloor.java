package com.zaldenia.playads.ui.widget.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Mirror image of a cover as if it stood on a wet floor.
 */
public final class WetFloor {

    private WetFloor() {
    }

    /**
     * Returns the image with its lower half mirrored below it, gapPx apart, fading out downwards;
     * the result is one and a half times as high plus the gap.
     */
    public static Bitmap addReflection(Bitmap src, int gapPx) {
        int w = src.getWidth();
        int h = src.getHeight();
        // The mirror is at least one row high, because createBitmap refuses a height of 0. For
        // example, h 101 gives 50 rows.
        int rh = Math.max(1, h / 2);
        Bitmap out = Bitmap.createBitmap(w, h + gapPx + rh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);

        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        // These are the lower rh rows of the source, turned upside down.
        Bitmap mirror = Bitmap.createBitmap(src, 0, h - rh, w, rh, flip, false);
        int top = h + gapPx;
        canvas.drawBitmap(mirror, 0, top, null);

        Paint fade = new Paint();
        // DST_IN keeps the mirror's colours and scales their alpha from 0x70 at its top edge down
        // to 0 at the bottom. The gap stays transparent.
        fade.setShader(new LinearGradient(0, top, 0, out.getHeight(), 0x70FFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, top, w, out.getHeight(), fade);
        return out;
    }
}
