package com.zaldenia.playads.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread when it is not stopped within the given time.
 */
public class Watchdog {

    /**
     * The task runs on the main thread whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeoutMs;
    private final Runnable task;

    public Watchdog(int timeoutMs, Runnable task) {
        this.timeoutMs = timeoutMs;
        this.task = task;
    }

    /** Starts the time again from now. */
    public void start() {
        // Removing first leaves at most one pending run, so calling start again pushes the
        // deadline out.
        handler.removeCallbacks(task);
        handler.postDelayed(task, timeoutMs);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }
}
