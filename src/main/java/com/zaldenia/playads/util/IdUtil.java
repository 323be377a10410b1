package com.zaldenia.playads.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and app identifiers for the request headers; each returns null when it cannot be read.
 */
public class IdUtil {

    private IdUtil() {
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getVersionName(Context ctx) {
        // Any failure while reading the version gives null instead of an exception.
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context ctx) {
        try {
            // Any failure while reading the id gives null as well.
            return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIMEI(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without a TelephonyManager, the null dereference falls into the same catch and gives
            // null.
            return tm.getDeviceId();
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE
            return null;
        }
    }

    public static String getMacAddress(Context ctx) {
        try {
            WifiManager wm = (WifiManager) ctx.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager or connection info also ends in the catch and gives null.
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** Google Play services are not part of this build, so there is no advertising id. */
    public static String getAdvertisingId(Context ctx) {
        return null;
    }
}
