/*
 * Passes the upscaled, rounded image and a gap of one dp, converted to pixels, to
 * WetFloor.addReflection. The cache id gains a -reflect suffix, so reflected and plain rounded
 * results for the same URL are cached separately.
 */
package com.zaldenia.playads.http.image.reshaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaldenia.playads.ui.widget.coverflow.WetFloor;

import org.droidparts.util.ResourceUtils;

public class UpscalingRoundingReflectingReshaper extends UpscalingRoundingReshaper {

    private static final int GAP_DP = 1;

    private final int gapPx;

    public UpscalingRoundingReflectingReshaper(Context ctx, float scale, int radius) {
        super(scale, radius);
        gapPx = ResourceUtils.dpToPx(ctx, GAP_DP);
    }

    @Override
    public String getCacheId() {
        return super.getCacheId() + "-reflect";
    }

    @Override
    public Bitmap reshape(Bitmap input)  {
        Bitmap upscaled = super.reshape(input);
        return WetFloor.addReflection(upscaled, gapPx);
    }
}
