/*
 * Image view that the user scratches away: each press or drag punches a transparent circle into an
 * editable bitmap, and the share of cleared pixels can be queried. On the first touch after an
 * image is set, the current bitmap is made mutable, given its own canvas and shown in place of the
 * original. Setting any new image drops that bitmap, so the next touch starts over. Touch
 * coordinates are scaled from view size to bitmap size before drawing.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zaldenia.playads.util.ViewUtil;

import org.droidparts.util.ResourceUtils;

public class ScratchImageView extends ImageView {

    private int holeRadiusPx;
    private Bitmap holyBitmap;
    private Canvas holyCanvas;
    private Paint holyPaint;

    public ScratchImageView(Context context) {
        super(context);
        init(context);
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        holeRadiusPx = ResourceUtils.dpToPx(context, 30);

        holyPaint = new Paint();
        holyPaint.setAntiAlias(true);
        // CLEAR mode makes every pixel under a drawn shape fully transparent instead of painting a
        // colour.
        holyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setHoleRadiusPx(int holeRadiusPx) {
        this.holeRadiusPx = holeRadiusPx;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                initCanvasAndStuff();
                punchHole(event.getX(), event.getY());
        }
        // Returning true claims the gesture, so the view keeps receiving the move events that do
        // the scratching.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new image drops the scratch canvas and bitmap, so the next touch builds a fresh copy
        // from the new bitmap.
        reset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    private void reset() {
        holyCanvas = null;
        holyBitmap = null;
    }

    private void initCanvasAndStuff() {
        if (holyCanvas == null) {
            Drawable d = getDrawable();
            // Only bitmap drawables can be scratched; any other drawable, or none, leaves the
            // canvas null, and touches then do nothing.
            if (d instanceof BitmapDrawable) {
                Bitmap sourceBitmap = ((BitmapDrawable) d).getBitmap();
                if (sourceBitmap != null) {
                    // A Canvas can only wrap a mutable bitmap, so makeMutable runs before the
                    // canvas is built.
                    holyBitmap = ViewUtil.makeMutable(getContext(), sourceBitmap);
                    holyCanvas = new Canvas(holyBitmap);
                    // The superclass setter is called directly because this class's own
                    // setImageDrawable would call reset and discard the canvas just made.
                    super.setImageDrawable(new BitmapDrawable(getResources(),
                            holyBitmap));

                    // These coefficients map view pixels to bitmap pixels: a 400 px wide bitmap in
                    // a 200 px wide view gives xCoeff 2, so a touch at x 50 clears around x 100.
                    // The hole radius uses the average of both coefficients.
                    xCoeff = (float) holyBitmap.getWidth() / getWidth();
                    yCoeff = (float) holyBitmap.getHeight() / getHeight();
                    rCoeff = (xCoeff + yCoeff) / 2.0f;
                }
            }
        }
    }

    float xCoeff, yCoeff, rCoeff;

    private void punchHole(float touchX, float touchY) {
        if (holyCanvas != null) {
            float x = touchX * xCoeff;
            float y = touchY * yCoeff;
            float r = holeRadiusPx * rCoeff;
            holyCanvas.drawCircle(x, y, r, holyPaint);
            invalidate();
        }
    }

    /**
     * True once at least percent of pixels are transparent; for 100 x 100 and 50 percent the
     * target is 5000. Before the first touch on an image there is no bitmap and it returns false.
     */
    public boolean isScratchedPercent(int percent) {
        if (holyBitmap != null) {
            final int bitmapWidth = holyBitmap.getWidth();
            final int bitmapHeight = holyBitmap.getHeight();
            int allPixelCount = bitmapWidth * bitmapHeight;
            float percentFloat = percent * 0.01f;
            int targetPixelCount = (int) (allPixelCount * percentFloat);
            int transparentPixelsCount = 0;
            int[] pixels = new int[bitmapWidth];
            for (int y = 0; y < bitmapHeight; ++y) {
                holyBitmap.getPixels(pixels, 0, bitmapWidth, 0, y, bitmapWidth, 1);
                for (int color : pixels) {
                    if ((color == 0) || (color + 0x1000000 == 0)) {
                        transparentPixelsCount++;
                        // With a percent of 0, one matching pixel is still needed to return true;
                        // above 100 the target exceeds the pixel count, so the result is false.
                        if (transparentPixelsCount >= targetPixelCount) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
