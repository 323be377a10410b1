/*
 * Calls the ad server's REST API through the droidparts REST client. Each instance gets the header
 * set from Headers once, in its constructor, so every request it makes carries the app credentials
 * and device details. Each method builds a URL with getUri, sends a GET or POST, and wraps the
 * parsed JSON body in a response model. If a body is not a JSON object, the call fails with
 * JSONException.
 */
package com.zaldenia.playads.http;

import android.content.Context;
import android.net.Uri;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.HttpContract;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.GameServerResponse;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.http.SettingsServerResponse;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.persist.Prefs;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.droidparts.net.http.HTTPException;
import org.droidparts.net.http.HTTPResponse;
import org.droidparts.net.http.RESTClient2;
import org.droidparts.net.http.UserAgent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient extends RESTClient2 implements HttpContract {
    /**
     * Static and shared by all instances, so a change also affects URLs built later by existing
     * clients. When null, getUri uses the built-in default host.
     */
    private static String customBaseUrl;

    /**
     * Reads the credentials from InMem's static fields and the device UUID from Prefs, so these
     * must be set before construction. A null app token fails in Headers, which calls toString on
     * it.
     */
    public HttpClient(Context ctx) {
        this(ctx, InMem.appId, InMem.appSecret, new Prefs(ctx).getAppToken());
    }

    public HttpClient(Context ctx, int appId, String appSecret, UUID deviceId) {
        // The user agent reuses the client name with the same version string that is sent in the
        // Api-Client-Version header.
        super(ctx, UserAgent.get(Headers.CLIENT + "/" + "3.0.2"));
        Map<String, String> headers = Headers.getHeaders(ctx, appId, appSecret, deviceId);
        for (String headerName : headers.keySet()) {
            setHeader(headerName, headers.get(headerName));
        }
    }

    /**
     * Conditional GET: the etag lets the server answer 304 Not Modified, and in that case null is
     * returned to signal that nothing changed. Otherwise the new ETag header, which may be null,
     * is paired with the parsed body.
     */
    public SettingsServerResponse getSettingsResponse(String etag) throws HTTPException,
            JSONException {
        String uri = getUri("/settings", false);
        HTTPResponse resp = get(uri, -1, etag, true);
        String newEtag = null;
        if (!(resp.code == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            newEtag = resp.getHeaderString("ETag");
            return new SettingsServerResponse(newEtag, toJson(resp));
        } else {
            return null;
        }
    }

    public ServerResponse postConfirmationToken(String token) throws HTTPException, JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("confirmation_token", token);
        // Sent through the Map overload of post, unlike postInstalledApps, which posts a JSON
        // object.
        HTTPResponse resp = post(getUri("/promotions/confirm", false), params);
        return new ServerResponse(toJson(resp));
    }

    /**
     * Sends the list as {"apps":[...]}; an empty list sends an empty array. Times go from
     * milliseconds to whole seconds by integer division, so 1500000000123 becomes 1500000000. This
     * is the only method that asks getUri for a secure URL.
     */
    public ServerResponse postInstalledApps(List<InstalledApp> apps) throws HTTPException, JSONException {
        JSONArray arr = new JSONArray();
        for (InstalledApp app : apps) {
            JSONObject appJson = new JSONObject();
            appJson.put("app_id", app.packageName);
            appJson.put("app_version", app.versionName);
            appJson.put("installed_at", app.firstInstallTime / 1000);
            appJson.put("last_updated_at", app.lastUpdateTime / 1000);
            arr.put(appJson);
        }
        JSONObject obj = new JSONObject();
        obj.put("apps", arr);

        HTTPResponse resp = post(getUri("/users/installed_apps", true), obj);
        return new ServerResponse(toJson(resp));
    }

    public GameServerResponse getGames(PlayAdsType type, boolean preload) throws HTTPException, JSONException {
        // Each parameter is added as an encoded query parameter, for example
        // ?promotion_format=memory&ad_format=memory&preload=1. Their order follows HashMap
        // iteration, not a fixed order.
        Uri.Builder b = Uri.parse(getUri("/promotions", false)).buildUpon();
        Map<String, String> params = getPromotionsParams(type, preload);
        for (String key : params.keySet()) {
            b.appendQueryParameter(key, params.get(key));
        }
        HTTPResponse resp = get(b.build().toString());
        return new GameServerResponse(toJson(resp));
    }

    /**
     * Maps each display type to the server's ad_format and promotion_format names. The two names
     * match except for GIFT_SCREEN and SCRATCH_SCREEN, which both use the scratch promotion format
     * and differ only in ad_format. preload is sent as 1 or 0.
     */
    public static Map<String, String> getPromotionsParams(PlayAdsType type, boolean preload) {
        String ad_format;
        String promotion_format;
        switch (type) {
            case GAME_LIST:
                ad_format = "games_list";
                promotion_format = "games_list";
                break;
            case COVER_FLOW:
                ad_format = "cover_flow";
                promotion_format = "cover_flow";
                break;
            case MEMORY_GAME:
                ad_format = "memory";
                promotion_format = "memory";
                break;
            case GIFT_SCREEN:
                ad_format = "gift_screen";
                promotion_format = "scratch";
                break;
            case LIGHT_WEIGHT:
                ad_format = "lightweight";
                promotion_format = "lightweight";
                break;
            case SCRATCH_SCREEN:
                ad_format = "direct_scratch";
                promotion_format = "scratch";
                break;
            case SLOT_MACHINE:
                ad_format = "slot_machine";
                promotion_format = "slot_machine";
                break;
            // Any other type value is rejected; a null type fails earlier with
            // NullPointerException from the switch.
            default:
                throw new IllegalArgumentException("wtf?!");
        }
        String preloadVal = preload ? "1" : "0";

        Map<String, String> params = new HashMap<String, String>();
        params.put("promotion_format", promotion_format);
        params.put("ad_format", ad_format);
        params.put("preload", preloadVal);
        return params;
    }

    private static JSONObject toJson(HTTPResponse response) throws JSONException {
        return new JSONObject(response.body);
    }

    private static String getUri(String path, boolean secure) {
        final String baseUrl;
        if (customBaseUrl != null) {
            baseUrl = customBaseUrl;
        } else {
            baseUrl = "https://sdk.adserver.example";
        }

        String uri = baseUrl + path;

        if (secure) {
            uri = uri.replaceFirst("http://", "https://");
        }
        return uri;
    }

    /**
     * Pass null to go back to the default base URL.
     */
    public static void setCustomBaseUrl(String customBaseUrl) {
        HttpClient.customBaseUrl = customBaseUrl;
    }
}
