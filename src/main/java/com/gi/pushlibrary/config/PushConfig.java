package com.gi.pushlibrary.config;

/**
 * How the app's push messages look: the notification's title and small icon.
 */
public class PushConfig {

	private final String title;
	private final int icon;

	/**
	 * icon is a drawable resource id, shown as the notification's small icon.
	 */
	public PushConfig(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
