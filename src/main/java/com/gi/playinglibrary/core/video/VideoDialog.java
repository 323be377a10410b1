/*
 * Screen with three buttons: close, play the video in VideoPlayActivity, or build a new video.
 * onCreate fixes a timestamped output path under FilePaths.videoDirectory once. Generating turns
 * recording off on the VideoManager singleton and then hands it that path with the configured
 * frame rate.
 */
package com.gi.playinglibrary.core.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.settings.AppSettings;
import com.gi.playinglibrary.core.paths.FilePaths;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoDialog extends Activity {

    private static final String TAG = VideoDialog.class.getSimpleName();

    private Activity activity;
    private Context context;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.video_dialog);

        videoPath = generateVideoPath();

        context = this;
        activity = this;

        findViewById(R.id.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.play_video_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        findViewById(R.id.generate_video_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialog.this.generateVideo();
            }
        });
    }

    private void playVideo() {
        context.startActivity(new Intent(context, VideoPlayActivity.class));
    }

    private void generateVideo() {

        // Each press reuses the path fixed in onCreate, so generating twice targets the same file
        // unless setVideoPath changed it.
        VideoManager.getInstance().setRecording(false);
        VideoManager.getInstance().createVideo(activity, AppSettings.getVideoFps(), videoPath);
    }

    protected String generateVideoPath() {
        // Seconds are the smallest unit, so two paths made within the same second are equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String nowString = sdf.format(new Date());
        return FilePaths.videoDirectory + nowString + ".mp4";
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Replaces the path that later presses of the generate button pass to VideoManager.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
