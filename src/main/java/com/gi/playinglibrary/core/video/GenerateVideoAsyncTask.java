/*
 * Runs a VideoGenerator off the UI thread while a VideoProgressDialog shows progress, then offers
 * the finished mp4 through ShareDialog. The generator reports through the inner
 * VideoGenerationCallback, which turns frame counts into a percentage and publishes it, so the
 * dialog updates on the UI thread.
 */
package com.gi.playinglibrary.core.video;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.gi.androidutilities.gui.ShareDialog;
import com.gi.playinglibrary.R;

import java.io.File;

public class GenerateVideoAsyncTask extends AsyncTask<Void, Float, Void> {

    private static final String TAG = GenerateVideoAsyncTask.class.getSimpleName();

    public VideoProgressDialog dialog;

    private Activity activity;

    public VideoGenerator videoGenerator;

    public GenerateVideoAsyncTask (Activity activity, VideoGenerator videoGenerator) {
        this.activity = activity;
        this.videoGenerator = videoGenerator;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Closes any dialog already stored in the public field; when the field is null the
            // exception is ignored.
            dialog.dismiss();
        } catch (Exception e) {

        }
        dialog = new VideoProgressDialog(activity);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // If the generator is already running, nothing is generated here, and onPostExecute still
        // shares whatever file the generator's path points to.
        if (!videoGenerator.isRunning) {
            videoGenerator.generateVideo(new VideoGenerationCallback());
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Float ... progress) {
        super.onProgressUpdate(progress);
        try {
            // The percentage is cut to a whole number, so 24.9 shows as 24.
            dialog.updateProgress(progress[0].intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);
        String path = videoGenerator.getVideoPath();
        if (path != null) {
            File f = new File(path);

            // The share dialog appears only if the file exists at that path.
            if (f.exists()) {
                Resources res = activity.getResources();
                ShareDialog.show(activity, res.getString(R.string.app_name),
                        "Video", "",
                        "video/mp4", "file://" + path,
                        true, false, 0);
            }
        }

        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class VideoGenerationCallback extends VideoCallback {

        @Override
        public void callback() {
            // The cast applies to the current frame, so the division is done in floating point;
            // frame 30 of 120 gives 25.0.
            Float progress = (float) videoGenerator.getCurrentFrame()/videoGenerator.getNumFrames() * 100;
            Log.d(TAG, "Generation Progress: " + progress + " %");
            publishProgress(progress);
        }
    }

}
