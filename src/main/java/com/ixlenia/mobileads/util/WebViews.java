package com.ixlenia.mobileads.util;

import android.webkit.WebView;

public class WebViews {

    /**
     * Looked up reflectively, so any failure to find or invoke it is ignored and nothing happens.
     */
    public static void onPause(WebView webView) {
        try {
            WebView.class.getDeclaredMethod("onPause").invoke(webView);
        } catch (Exception e) {
        }
    }

    public static void onResume(WebView webView) {
        try {
            WebView.class.getDeclaredMethod("onResume").invoke(webView);
        } catch (Exception e) {
        }
    }
}
