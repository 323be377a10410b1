// Stand-in for the old com.googlecode.javacv FrameGrabber (that package is not served): only its
// Exception, which FFmpegFrameGrabber throws for any failure of org.bytedeco.javacv underneath.
package com.googlecode.javacv;

public abstract class FrameGrabber {

	public static class Exception extends java.lang.Exception {
		public Exception(String message) {
			super(message);
		}

		public Exception(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
