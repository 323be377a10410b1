package com.zaldenia.playads.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size, density and orientation.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    public static boolean isFullScreen(Activity act) {
        int flags = act.getWindow().getAttributes().flags;
        // Only this window flag counts. System UI visibility flags are not read.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static int getScreenWidth(Context ctx) {
        // These are pixels in the current orientation, so width and height swap on rotation.
        return metrics(ctx).widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return metrics(ctx).heightPixels;
    }

    public static int getScreenDensityDpi(Context ctx) {
        return metrics(ctx).densityDpi;
    }

    public static boolean is10Inch(Context ctx) {
        // smallestScreenWidthDp stays the same on rotation, so these checks give the same answer
        // in both orientations.
        return smallestWidthDp(ctx) >= 720;
    }

    public static boolean is7Inch(Context ctx) {
        // True from 600 to 719 dp.
        return isTablet(ctx) && !is10Inch(ctx);
    }

    public static boolean isTablet(Context ctx) {
        return smallestWidthDp(ctx) >= 600;
    }

    public static boolean isPortrait(Context ctx) {
        return configuration(ctx).orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static int smallestWidthDp(Context ctx) {
        return configuration(ctx).smallestScreenWidthDp;
    }

    private static Configuration configuration(Context ctx) {
        return ctx.getResources().getConfiguration();
    }

    private static DisplayMetrics metrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }
}
