package com.zaldenia.playads.http.image.reshaper;

import android.graphics.Bitmap;

/**
 * Scales an image made for 240 dpi to the screen density.
 */
public class UpscalingReshaper extends ImageReshaper {

    private final float scale;

    public UpscalingReshaper(float scale) {
        this.scale = scale;
    }

    @Override
    public String getCacheId() {
        return "scale-" + scale;
    }

    @Override
    public Bitmap reshape(Bitmap input) {
        int w = Math.max(1, Math.round(input.getWidth() * scale));
        int h = Math.max(1, Math.round(input.getHeight() * scale));
        if (w == input.getWidth() && h == input.getHeight()) {
            return input;
        }
        return Bitmap.createScaledBitmap(input, w, h, true);
    }
}
