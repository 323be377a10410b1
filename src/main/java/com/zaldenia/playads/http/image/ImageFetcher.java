/*
 * Loads remote images into ImageViews through the droidparts fetcher, using two background fetch
 * threads and a disk cache with no memory cache. The constructor builds one instance of each
 * reshaper. They all share the same scale factor, and the rounded ones also share the same corner
 * radius. Each of the four attach methods picks which reshaper, if any, is applied before the
 * bitmap is shown and cached.
 */
package com.zaldenia.playads.http.image;

import android.content.Context;
import android.widget.ImageView;

import com.zaldenia.playads.http.image.reshaper.ImageReshaper;
import com.zaldenia.playads.http.image.reshaper.UpscalingReshaper;
import com.zaldenia.playads.http.image.reshaper.UpscalingRoundingReflectingReshaper;
import com.zaldenia.playads.http.image.reshaper.UpscalingRoundingReshaper;
import com.zaldenia.playads.util.Res;
import com.zaldenia.playads.util.ScreenUtil;

import org.droidparts.concurrent.thread.BackgroundThreadExecutor;
import org.droidparts.net.http.RESTClient;
import org.droidparts.net.image.ImageFetchListener;
import org.droidparts.net.image.cache.BitmapDiskCache;

public class ImageFetcher extends org.droidparts.net.image.ImageFetcher {

    /**
     * Density the source images are assumed to target; the scale is screen dpi divided by this
     * value, so 480 dpi gives 2.0 and 160 dpi gives about 0.67.
     */
    private static final int IN_IMAGE_DENSITY = 240;

    private final ImageReshaper upscalingReshaper;
    private final ImageReshaper upscalingRoundingReshaper;
    private final ImageReshaper upscalingRoundingReflectingReshaper;

    public ImageFetcher(Context ctx) {
        super(ctx, new BackgroundThreadExecutor(2, "ImageFetcher-Fetch"), new RESTClient(ctx),
                null /* mem cache disabled */,
                BitmapDiskCache.getDefaultInstance(ctx));
        float density = (float) ScreenUtil.getScreenDensityDpi(ctx) / IN_IMAGE_DENSITY;
        int cornerRadius = Res.dpPxSize(ctx, "al_icon_corner_radius");
        upscalingReshaper = new UpscalingReshaper(density);
        upscalingRoundingReshaper = new UpscalingRoundingReshaper(density, cornerRadius);
        upscalingRoundingReflectingReshaper =
                new UpscalingRoundingReflectingReshaper(ctx, density, cornerRadius);
    }

    public void attachUnscaled(String imgUrl, ImageView imgView, ImageFetchListener l) {
        // With no reshaper, the image is shown at its downloaded size.
        attachImage(imgUrl, imgView, null, 0, l);
    }

    public void attachScaled(String imgUrl, ImageView imgView, ImageFetchListener l) {
        attachImage(imgUrl, imgView, upscalingReshaper, 0, l);
    }

    public void attachScaledRounded(String imgUrl, ImageView imgView, ImageFetchListener l) {
        attachImage(imgUrl, imgView, upscalingRoundingReshaper, 0, l);
    }

    public void attachScaledRoundedReflected(String imgUrl, ImageView imgView, ImageFetchListener l) {
        attachImage(imgUrl, imgView, upscalingRoundingReflectingReshaper, 0, l);
    }
}
