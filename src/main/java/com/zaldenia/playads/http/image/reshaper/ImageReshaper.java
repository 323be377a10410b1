/*
 * Shared base for the reshapers here: cached results are stored as PNG, and no width or height
 * hint is given to the fetcher.
 */
package com.zaldenia.playads.http.image.reshaper;

import android.graphics.Bitmap;
import android.util.Pair;

import org.droidparts.net.image.AbstractImageReshaper;

public abstract class ImageReshaper extends AbstractImageReshaper {

    @Override
    public Pair<Bitmap.CompressFormat, Integer> getCacheFormat(String imgUrl) {
        return PNG;
    }

    @Override
    public int getImageWidthHint() {
        return 0;
    }

    @Override
    public int getImageHeightHint() {
        return 0;
    }
}
