// Stand-in for the old com.googlecode.javacv.cpp.opencv_highgui (that package is not served):
// loads a picture file (JPEG, PNG) with javax.imageio into an 8-bit BGR frame of
// org.bytedeco.javacv. No OpenCV natives.
package com.googlecode.javacv.cpp;

import org.bytedeco.javacv.Java2DFrameConverter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class opencv_highgui {

	/** The picture in the file, or null if it cannot be read. */
	public static opencv_core.IplImage cvLoadImage(String filename) {
		try {
			BufferedImage read = ImageIO.read(new File(filename));
			if (read == null) {
				return null;
			}
			BufferedImage bgr = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			bgr.getGraphics().drawImage(read, 0, 0, null);
			return new opencv_core.IplImage(new Java2DFrameConverter().convert(bgr));
		} catch (IOException e) {
			return null;
		}
	}
}
