// Stand-in for the old com.googlecode.javacv FFmpegFrameGrabber (that package is not served): it
// hands on to org.bytedeco.javacv.FFmpegFrameGrabber, made in start(), and turns every failure
// underneath into FrameGrabber.Exception.
package com.googlecode.javacv;

public class FFmpegFrameGrabber extends FrameGrabber {

	private final String filename;
	private String format;
	private int audioChannels;
	private org.bytedeco.javacv.FFmpegFrameGrabber grabber;

	public FFmpegFrameGrabber(String filename) {
		this.filename = filename;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	/** Opens the file. */
	public void start() throws Exception {
		try {
			grabber = new org.bytedeco.javacv.FFmpegFrameGrabber(filename);
			if (format != null) {
				grabber.setFormat(format);
			}
			if (audioChannels > 0) {
				grabber.setAudioChannels(audioChannels);
			}
			grabber.start();
		} catch (Throwable t) {
			grabber = null;
			throw new Exception("Cannot read " + filename, t);
		}
	}

	/** The next frame of the file, or null at its end. */
	public Frame grabFrame() throws Exception {
		if (grabber == null) {
			throw new Exception("The grabber is not started");
		}
		try {
			org.bytedeco.javacv.Frame frame = grabber.grabFrame();
			return frame == null ? null : new Frame(frame.samples);
		} catch (Throwable t) {
			throw new Exception("Cannot read " + filename, t);
		}
	}

	/** Closes the file; one that is not open throws. */
	public void stop() throws Exception {
		if (grabber == null) {
			throw new Exception("The grabber is not started");
		}
		try {
			grabber.stop();
		} catch (Throwable t) {
			throw new Exception("Cannot stop reading " + filename, t);
		} finally {
			grabber = null;
		}
	}
}
