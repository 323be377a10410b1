/*
 * Builds the fixed set of request headers that identify the calling app, device and SDK, which
 * HttpClient attaches to every request. getHeaders mixes two kinds of values. Build fields, screen
 * size and density are read fresh on each call. The other values come from lazy private getters
 * that compute them once and keep them in static fields for the life of the process, so a later
 * change of default locale, time zone or app version is not picked up. The OEM id is the only
 * value that can be changed from outside: setOEMId stores it, and only header maps built after
 * that call include Application-Oem.
 */
package com.zaldenia.playads.http;

import android.content.Context;
import android.os.Build;

import com.zaldenia.playads.util.IdUtil;
import com.zaldenia.playads.util.ScreenUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.droidparts.util.Strings;

/**
 * Utility class for retrieving general HTTP headers that are attached to each request
 */
public class Headers {


    /**
     * Stays null until setOEMId is called; while it is empty, getHeaders leaves out the OEM
     * header.
     */
    private static String oemId;
    private static final String API_VERSION;

    /**
     * These caches start null and are filled on first use by their getters. Null means "not yet
     * computed", so a getter whose source returns null tries again on the next call.
     */
    private static String locale;
    private static String timezone;
    private static String language;
    private static String packageName;
    private static String versionName;
    private static String androidId;
    private static String imei;
    private static String macAddress;
    private static String advertisingId;

    public static final String CLIENT = "PlayAds Android SDK";

    static {
        API_VERSION = "1.9";
    }

    private Headers() {}

    /**
     * Returns a new map on each call, so callers may change it freely. deviceId must be non-null
     * because toString is called on it. appSecret is stored as given, even if it is null.
     */
    public static Map<String, String> getHeaders(Context context, int appId,
            String appSecret, UUID deviceId) {
        // All custom headers share this prefix; only Accept-Language is a standard header.
        final String PREFIX = "X-HitFox-";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(PREFIX + "App-Id", String.valueOf(appId));
        headers.put(PREFIX + "Application-Secret", appSecret);
        headers.put(PREFIX + "Device-UUID", deviceId.toString());
        headers.put(PREFIX + "Device-Os", "Android");
        headers.put(PREFIX + "Device-Os-Version", Build.VERSION.RELEASE);
        headers.put(PREFIX + "Device-Platform", Build.MODEL);
        // Sent as width,height, for example 1080,1920.
        headers.put(PREFIX + "Device-Resolution", ScreenUtil.getScreenWidth(context)
                + "," + ScreenUtil.getScreenHeight(context));
        headers.put(PREFIX + "Device-Density", String.valueOf(ScreenUtil
                .getScreenDensityDpi(context)));
        headers.put(PREFIX + "Api-Client", CLIENT);
        headers.put(PREFIX + "Api-Client-Version", "3.0.2");
        headers.put(PREFIX + "Api-Version", API_VERSION);
        headers.put(PREFIX + "Locale", getLocale());
        headers.put(PREFIX + "Timezone-Offset", getTimezone());
        headers.put("Accept-Language", getLanguage());
        headers.put(PREFIX + "Application-Version", getVersionName(context));
        headers.put(PREFIX + "Application-Id", getPackageName(context));
        headers.put(PREFIX + "Mac-Address", getMacAddress(context));
        headers.put(PREFIX + "Android-Id", getAndroidId(context));
        headers.put(PREFIX + "Unique-Device-Id", getIMEI(context));
        headers.put(PREFIX + "Android-Advertising-Id",
                getAdvertisingId(context));
        if (Strings.isNotEmpty(oemId)) {
            headers.put(PREFIX + "Application-Oem", oemId);
        }
        return headers;
    }

    public static void setOEMId(String id) {
        oemId = id;
    }

    private static String getTimezone() {
        if (timezone == null) {
            TimeZone tz = TimeZone.getDefault();
            // Short English display name of the default zone, ignoring daylight time, for example
            // GMT+01:00 or CET depending on the zone.
            timezone = tz.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
        }

        return timezone;
    }

    private static String getLanguage() {
        if (language == null) {
            // Takes the first two characters of the locale string, so en_US gives en.
            language = getLocale().substring(0, 2);
        }
        return language;
    }

    private static String getLocale() {
        if (locale == null) {
            // Locale.toString joins language and country with an underscore, for example en_US.
            locale = Locale.getDefault().toString();
        }
        return locale;
    }

    private static String getPackageName(Context context) {
        if(packageName == null) {
            packageName = IdUtil.getPackageName(context);
        }
        return packageName;
    }

    private static String getVersionName(Context context) {
        if(versionName == null) {
            versionName = IdUtil.getVersionName(context);
        }
        return versionName;
    }

    private static String getAndroidId(Context context) {
        if(androidId == null) {
            androidId = IdUtil.getAndroidId(context);
        }
        return androidId;
    }


    private static String getIMEI(Context context) {
        if(imei == null) {
            imei = IdUtil.getIMEI(context);
        }
        return imei;
    }

    private static String getMacAddress(Context context) {
        if(macAddress == null) {
            macAddress = IdUtil.getMacAddress(context);
        }
        return macAddress;
    }
    
    private static String getAdvertisingId(Context context) {
        if (advertisingId == null) {
            advertisingId = IdUtil.getAdvertisingId(context);
        }
        return advertisingId;
    }
}
