/*
 * Collects the frames of a recording in memory and hands them on for video generation or playback.
 * One shared instance is created lazily by getInstance. It holds an image list, a sound list and a
 * running frame counter. addImageFrame appends an image and advances the counter, and
 * addVideoSoundFrame stamps each sound with the counter's current value. createVideo passes both
 * lists to a VideoGenerator run by GenerateVideoAsyncTask, and startRecordingVideo, cancelVideo
 * and reset empty the lists for the next take.
 */
package com.gi.playinglibrary.core.video;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.ImageFrame;
import com.gi.playinglibrary.core.data.SoundFrame;

import java.util.ArrayList;
import java.util.List;

public class VideoManager {
	
	
	private static VideoManager thisManager;
	
	
	private VideoGenerator videoGenerator;
	private boolean recording;
	private List<ImageFrame> videoImages;
	private List<SoundFrame> videoSoundFrames;
	private int currentVideoFrame;
	
	public VideoManager() {
		super();
		recording = false;
		videoImages = new ArrayList<ImageFrame>();
		videoSoundFrames = new ArrayList<SoundFrame>();
		currentVideoFrame = 0;
	}
	
	public static VideoManager getInstance() {
		if(thisManager == null){
			thisManager = new VideoManager();
		}
		return thisManager;
	}
	
	/**
	 * Appends whether or not recording is set, so the counter always equals the number of images
	 * added since the last reset.
	 */
	public void addImageFrame(ImageFrame f) {
		videoImages.add(f);
		currentVideoFrame++;
	}
	
	public void addVideoSoundFrame(String soundPath, AnimationConfig.SoundLocation location) {
		// The sound takes the index the next image will get: after three images the counter is 3,
		// so the sound belongs to the fourth frame (index 3).
		SoundFrame sound = new SoundFrame(currentVideoFrame, soundPath, location);
		if(videoSoundFrames == null){
			videoSoundFrames = new ArrayList<SoundFrame>();
		}
		videoSoundFrames.add(sound);
	}
	
	public void createVideo(Activity activity, int fps, String videoPath) {
		// The lists are passed as they are. The generator built here is not stored in
		// videoGenerator, which only setVideoGenerator assigns.
		VideoGenerator generator = new VideoGenerator(videoImages, videoSoundFrames, fps, videoPath, activity);
		GenerateVideoAsyncTask generateVideoAyncTask = new GenerateVideoAsyncTask(activity, generator);
		generateVideoAyncTask.execute();
	}
	
	public void startRecordingVideo(){
		reset();
		recording = true;
	}
	
	public void cancelVideo(Context ctx){
		Toast.makeText(ctx, ctx.getResources().getString(R.string.video_cancelled), Toast.LENGTH_LONG).show();
		reset();
	}
	
	public void reset(){
		recording = false;
		currentVideoFrame = 0;
		// A non-empty list is cleared in place, so anyone holding it from a getter sees it empty;
		// a null or empty list is replaced by a new one.
		if(videoImages != null && videoImages.size() > 0){
			videoImages.clear();
		}else{
			videoImages = new ArrayList<ImageFrame>();
		}
		if(videoSoundFrames != null && videoSoundFrames.size() > 0){
			videoSoundFrames.clear();
		}else{
			videoSoundFrames = new ArrayList<SoundFrame>();
		}
	}


	public VideoGenerator getVideoGenerator() {
		return videoGenerator;
	}


	public void setVideoGenerator(VideoGenerator videoGenerator) {
		this.videoGenerator = videoGenerator;
	}


	public List<ImageFrame> getVideoImages() {
		return videoImages;
	}


	public void setVideoImages(List<ImageFrame> videoImages) {
		this.videoImages = videoImages;
	}


	public List<SoundFrame> getVideoSoundFrames() {
		return videoSoundFrames;
	}


	public void setVideoSoundFrames(List<SoundFrame> videoSoundFrames) {
		this.videoSoundFrames = videoSoundFrames;
	}


	public int getCurrentVideoFrame() {
		return currentVideoFrame;
	}


	public void setCurrentVideoFrame(int currentVideoFrame) {
		this.currentVideoFrame = currentVideoFrame;
	}


	public boolean isRecording() {
		return recording;
	}


	public void setRecording(boolean recording) {
		this.recording = recording;
	}
	
}
