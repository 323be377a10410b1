// Stand-in for the old com.googlecode.javacv Frame (that package is not served): the audio
// samples of a frame grabbed by FFmpegFrameGrabber, taken from the org.bytedeco.javacv frame.
package com.googlecode.javacv;

import java.nio.Buffer;

public class Frame {

	/**
	 * javacv's Frame also holds the picture; this one only the samples.
	 */
	public Buffer[] samples;

	Frame(Buffer[] samples) {
		this.samples = samples;
	}
}
