/*
 * Upscales through the parent, then rounds the corners with the given pixel radius. The radius is
 * part of the cache id, so radius 12 adds -round-12 and different radii are cached separately.
 */
package com.zaldenia.playads.http.image.reshaper;

import android.graphics.Bitmap;

import org.droidparts.util.ui.BitmapUtils;

public class UpscalingRoundingReshaper extends UpscalingReshaper {

    private final int radius;

    public UpscalingRoundingReshaper(float scale, int radius) {
        super(scale);
        this.radius = radius;
    }

    @Override
    public String getCacheId() {
        return super.getCacheId() + "-round-" + radius;
    }

    @Override
    public Bitmap reshape(Bitmap input)  {
        Bitmap upscaled = super.reshape(input);
        return BitmapUtils.getRounded(upscaled, radius);
    }
}
