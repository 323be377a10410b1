package com.ixlenia.mobileads.util;

import java.io.IOException;
import java.io.InputStream;

public class Strings {

    public static String fromStream(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        // Each chunk is decoded on its own with the default charset.
        for (int n; (n = in.read(b)) != -1;) {
            out.append(new String(b, 0, n));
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
