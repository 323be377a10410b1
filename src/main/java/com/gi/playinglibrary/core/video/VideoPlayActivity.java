package com.gi.playinglibrary.core.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.settings.AppSettings;
import com.gi.playinglibrary.core.listeners.ExitClickListener;

/**
 * Activity that plays the video with a VideoPlaySurfaceView
 */
public class VideoPlayActivity extends Activity {

	private final static String TAG = VideoPlayActivity.class.getSimpleName();
	VideoPlaySurfaceView surface;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.activity_video_play);
        findViewById(R.id.btn_close).setOnClickListener(new ExitClickListener(this));
        // Plays whatever the shared manager holds at this moment, at the configured video rate; a
        // non-positive rate falls back to the view's default.
        surface = new VideoPlaySurfaceView(this, VideoManager.getInstance().getVideoImages(), VideoManager.getInstance().getVideoSoundFrames(), AppSettings.getVideoFps().intValue());
        ((FrameLayout) findViewById(R.id.video_container)).addView(surface,0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The player may already be released or never prepared, so stop failures are swallowed to
		// let the activity stop cleanly; it is released all the same, and a new one is made for
		// the next sound if playback resumes.
		try {
			if(surface.mp != null){
				surface.mp.stop();
			}
		} catch (Exception e) {
		} finally {
			if(surface.mp != null){
				surface.mp.release();
				surface.mp = null;
			}
		}
	}
}
