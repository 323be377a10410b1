package com.ixlenia.mobileads.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {

    /**
     * Copies until end of input in 64 KB chunks; an IOException stops the copy and reaches the
     * caller.
     */
    public static void copyContent(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int bytesRead;
        while ((bytesRead = input.read(buf)) != -1) {
            output.write(buf, 0, bytesRead);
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
