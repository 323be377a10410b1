package com.ixlenia.mobileads.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Strings {

    public static String fromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The whole stream is decoded at once with the default charset.
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        // Closes the stream even though the caller opened it.
        in.close();
        return out.toString();
    }
    
    /**
     * Only an existing zero-length string counts; null returns false.
     */
    public static boolean isEmpty(String str) {
        boolean result = false;
        if (str != null) {
            result = (str.length() == 0);
        }
        return result;
    }
}
