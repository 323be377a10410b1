package com.gi.playinglibrary.core.remoteconfig.data;

/**
 * An app of the friend collection: its name and the store page it opens.
 */
public class FCApp {

    private String name;
    private String marketUrl;

    /**
     * Values are kept as given, nulls included; there are no setters.
     */
    public FCApp(String name, String marketUrl) {
        this.name = name;
        this.marketUrl = marketUrl;
    }

    public String getName() {
        return name;
    }

    public String getMarketUrl() {
        return marketUrl;
    }
}
