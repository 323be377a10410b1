// Stand-in for the old com.googlecode.javacv.cpp.opencv_core (that package is not served): a
// picture held as an org.bytedeco.javacv Frame (8-bit BGR), and its release. No OpenCV natives.
package com.googlecode.javacv.cpp;

public class opencv_core {

	public static class IplImage {
		public final org.bytedeco.javacv.Frame frame;

		IplImage(org.bytedeco.javacv.Frame frame) {
			this.frame = frame;
		}
	}

	/** Frees the picture's memory; null does nothing. */
	public static void cvReleaseImage(IplImage image) {
		if (image != null) {
			image.frame.close();
		}
	}
}
