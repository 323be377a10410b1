/*
 * Runs a task once after a batch of image fetches ends. incrementCount adds the number of expected
 * fetches, each completed fetch counts down, and at zero the task is posted 200 ms later.
 */
package com.zaldenia.playads.http.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

public final class CountingListener extends ImageFetchListenerAdapter {

    private final Handler handler;
    private final Runnable completionTask;

    private boolean fired = false;
    private int count = 0;

    public CountingListener(Runnable completionTask) {
        this.completionTask = completionTask;
        handler = new Handler();
    }

    public void incrementCount(int amount) {
        // Cancels any pending completion post and re-arms the listener, so new work pushes
        // completion back.
        handler.removeMessages(0);
        fired = false;
        count += amount;
    }

    @Override
    public void onFetchCompleted(ImageView view, String url, Bitmap bitmap) {
        count--;
        if (count <= 0 && !fired) {
            fired = true;
            handler.removeMessages(0);
            handler.postDelayed(completionTask, 200);
        }
    }
}
