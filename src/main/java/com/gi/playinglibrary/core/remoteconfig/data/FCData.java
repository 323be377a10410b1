/*
 * Holds the remote configuration: a Facebook URL, a web tab URL and two lists of FCApp entries,
 * one general and one for the TapTapKids category. getApps(AppCategory) chooses between the two
 * lists, and toString serializes the whole object with Gson. The constructor and setters store the
 * given references without checks, so any field may be null.
 */
package com.gi.playinglibrary.core.remoteconfig.data;

import com.gi.playinglibrary.core.friendcollection.FriendCollection;
import com.google.gson.Gson;

import java.util.List;

/**
 * Estructura de datos que contendrá toda la información de la configuración remota
 */
public class FCData {

    private String urlFacebook;
    private List<FCApp> apps;
    private List<FCApp> tapTapKidsApps;
    private String webTabUrl;

    public FCData(String urlFacebook, List<FCApp> apps, List<FCApp> tapTapKidsApps, String webTabUrl) {
        this.urlFacebook = urlFacebook;
        this.apps = apps;
        this.tapTapKidsApps = tapTapKidsApps;
        this.webTabUrl = webTabUrl;
    }

    @Override
    public String toString() {
        // Builds the text by passing the whole object to Gson, so every field,
        // including both app lists, ends up in it.
        return new Gson().toJson(this);
    }

    public String getUrlFacebook() {
        return urlFacebook;
    }

    public void setUrlFacebook(String urlFacebook) {
        this.urlFacebook = urlFacebook;
    }

    /**
     * Returns the TapTapKids list for TapTapKidsApps and the general list for Apps. Any other
     * category reaches the final return and also gets the general list. A null category makes the
     * switch throw a NullPointerException.
     */
    public List<FCApp> getApps(FriendCollection.AppCategory appCategory) {
        switch (appCategory) {
            case TapTapKidsApps:
                return tapTapKidsApps;
            case Apps:
                return apps;
        }

        return apps;
    }

    public List<FCApp> getApps() {
        return apps;
    }

    public void setApps(List<FCApp> apps) {
        this.apps = apps;
    }

    public List<FCApp> getTapTapKidsApps() {
        return tapTapKidsApps;
    }

    public void setTapTapKidsApps(List<FCApp> tapTapKidsApps) {
        this.tapTapKidsApps = tapTapKidsApps;
    }

    public String getWebTabUrl() {
        return webTabUrl;
    }

    public void setWebTabUrl(String webTabUrl) {
        this.webTabUrl = webTabUrl;
    }
}
