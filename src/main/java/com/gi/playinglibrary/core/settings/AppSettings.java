package com.gi.playinglibrary.core.settings;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.data.TouchZone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of the loaded page (its plist); before a page is loaded, the defaults.
 */
public class AppSettings
{
	public static final int DEFAULT_FPS = 12;

	/** Frames per second of the page's animations; never null. */
	public static Integer getLoadingLayout()
	{
		AnimationCatalog catalog = AnimationCatalog.getCurrent();
		// The page's frames per second; DEFAULT_FPS, 12, before a page is loaded.
		return catalog != null ? catalog.getFps() : DEFAULT_FPS;
	}

	/** Frames per second of a recorded or replayed session video: the page's. */
	public static Integer getVideoFps()
	{
		// Follows the page's rate, so it changes whenever another page loads.
		return getLoadingLayout();
	}

	/** The touch zones of the page by zone key; never null. */
	public static Map<String, List<TouchZone>> getTouchZones()
	{
		AnimationCatalog catalog = AnimationCatalog.getCurrent();
		// Without a page, a fresh empty map on every call; adding to it changes nothing.
		return catalog != null ? catalog.getTouchZones() : new HashMap<String, List<TouchZone>>();
	}

	/** The expansion-file path of a named sound or instrument, or null if the page has none. */
	public static String getSoundAsset(String soundName)
	{
		AnimationCatalog catalog = AnimationCatalog.getCurrent();
		return catalog != null ? catalog.getSoundAsset(soundName) : null;
	}
}
