// Stand-in for the old com.googlecode.javacv FFmpegFrameRecorder (that package is not served): it
// hands on to org.bytedeco.javacv.FFmpegFrameRecorder, made in start(), and turns every failure
// underneath, a native library that cannot load included, into FrameRecorder.Exception.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core;

import java.nio.Buffer;

public class FFmpegFrameRecorder extends FrameRecorder {

	private final String filename;
	private final int imageWidth;
	private final int imageHeight;
	private int audioChannels;
	private String format;
	private int sampleRate;
	private double frameRate;
	private int frameNumber = -1;
	private org.bytedeco.javacv.FFmpegFrameRecorder recorder;

	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
		this.filename = filename;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.audioChannels = audioChannels;
	}

	/** Loads the FFmpeg libraries. */
	public static void tryLoad() throws Exception {
		try {
			org.bytedeco.javacv.FFmpegFrameRecorder.tryLoad();
		} catch (Throwable t) {
			throw new Exception("FFmpeg cannot be loaded", t);
		}
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	/** The number (time stamp in frames) of the next picture recorded. */
	public void setFrameNumber(int frameNumber) {
		this.frameNumber = frameNumber;
		if (recorder != null) {
			recorder.setFrameNumber(frameNumber);
		}
	}

	/** Opens the file with the settings given so far. */
	public void start() throws Exception {
		try {
			recorder = new org.bytedeco.javacv.FFmpegFrameRecorder(filename, imageWidth, imageHeight, audioChannels);
			if (format != null) {
				recorder.setFormat(format);
			}
			if (sampleRate > 0) {
				recorder.setSampleRate(sampleRate);
			}
			if (frameRate > 0) {
				recorder.setFrameRate(frameRate);
			}
			recorder.start();
			if (frameNumber >= 0) {
				recorder.setFrameNumber(frameNumber);
			}
		} catch (Throwable t) {
			recorder = null;
			throw new Exception("Cannot record " + filename, t);
		}
	}

	/** Records a picture; a null one records nothing. */
	public boolean record(opencv_core.IplImage image) throws Exception {
		if (image == null) {
			return false;
		}
		return call("Cannot record the picture", r -> {
			r.record(image.frame);
			return true;
		});
	}

	/** Records audio samples at the sample rate and channels set. */
	public boolean record(Buffer... samples) throws Exception {
		return call("Cannot record the samples", r -> r.recordSamples(samples));
	}

	/** Writes what is left and closes the file. */
	public void stop() throws Exception {
		call("Cannot stop recording", r -> {
			r.stop();
			return null;
		});
	}

	/** Frees the recorder; it records no more. */
	public void release() throws Exception {
		call("Cannot release the recorder", r -> {
			r.release();
			return null;
		});
		recorder = null;
	}

	private interface Call<T> {
		T on(org.bytedeco.javacv.FFmpegFrameRecorder recorder) throws Throwable;
	}

	/** Runs the call on the started recorder, any failure as an Exception with the message. */
	private <T> T call(String failure, Call<T> call) throws Exception {
		if (recorder == null) {
			throw new Exception("The recorder is not started");
		}
		try {
			return call.on(recorder);
		} catch (Throwable t) {
			throw new Exception(failure, t);
		}
	}
}
