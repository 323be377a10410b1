package com.ixlenia.mobileads.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {

    /**
     * Copies until end of input in 64 KB chunks; an IOException stops the copy silently, so the
     * caller cannot tell a partial copy from a full one.
     */
    public static void copyContent(InputStream input, OutputStream output) {
        byte[] buf = new byte[64 * 1024];
        int bytesRead;
        try {
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Accepts null and swallows close failures.
     */
    public static void closeStream(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }
}
