package com.zaldenia.playads.http.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.droidparts.net.image.ImageFetchListener;

/**
 * Empty ImageFetchListener; a failed fetch is reported as completed without a bitmap, so a
 * missing image does not hold up a screen.
 */
public class ImageFetchListenerAdapter implements ImageFetchListener {

    @Override
    public void onFetchAdded(ImageView imageView, String imgUrl) {
    }

    @Override
    public void onFetchProgressChanged(ImageView imageView, String imgUrl, int kBTotal,
            int kBReceived) {
    }

    @Override
    public void onFetchFailed(ImageView imageView, String imgUrl, Exception e) {
        onFetchCompleted(imageView, imgUrl, null);
    }

    @Override
    public void onFetchCompleted(ImageView imageView, String imgUrl, Bitmap bm) {
    }
}
