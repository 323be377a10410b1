package com.gi.playinglibrary.core.config;

import android.content.Context;
import android.graphics.Point;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.SongNote;
import com.gi.playinglibrary.core.data.SongSet;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.layers.LayerDefinition;
import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's data, read from the plist PAGE_FILE of the main expansion file: fps, start page,
 * animations, layers, touch zones, named sounds, instruments and song sets. The page last loaded
 * is the current one that the static getters read.
 */
public class AnimationCatalog
{
	/**
	 * Name of the entry inside the main expansion file.
	 */
	public static final String PAGE_FILE = "page.plist";

	/**
	 * Replaced only by a load() that succeeds; null until the first one.
	 */
	private static AnimationCatalog current;

	private final int fps;
	private final String startPageName;
	private final String talkAnimationName;
	private final Map<String, AnimationConfig> animations = new HashMap<String, AnimationConfig>();
	private final Map<String, List<TouchZone>> touchZones = new HashMap<String, List<TouchZone>>();
	private final List<TouchZone> globalTouchZones = new ArrayList<TouchZone>();
	private final Map<String, String> sounds = new HashMap<String, String>();
	private final Map<String, List<String>> instruments = new HashMap<String, List<String>>();
	private final Map<String, SongSet> songSets = new HashMap<String, SongSet>();

	/**
	 * A missing or wrongly typed section reads as empty, never as an error.
	 */
	private AnimationCatalog(Map<String, Object> page)
	{
		fps = integer(page, "fps", 12);
		startPageName = text(page, "start_page", "Idle");
		talkAnimationName = text(page, "talk_animation", null);
		// Layers are read before animations because each AnimationConfig looks its layer names up
		// here.
		Map<String, LayerDefinition> layers = new HashMap<String, LayerDefinition>();
		for (Map.Entry<String, Object> e : map(page, "layers").entrySet())
			layers.put(e.getKey(), new LayerDefinition(e.getKey(), map(e.getValue())));
		for (Map.Entry<String, Object> e : map(page, "animations").entrySet())
			animations.put(e.getKey(), new AnimationConfig(e.getKey(), map(e.getValue()), layers));
		for (Map.Entry<String, Object> e : map(page, "zones").entrySet())
			touchZones.put(e.getKey(), zones(list(e.getValue())));
		// Absent global_zones gives an empty list.
		globalTouchZones.addAll(zones(list(page.get("global_zones"))));
		for (Map.Entry<String, Object> e : map(page, "sounds").entrySet())
			sounds.put(e.getKey(), String.valueOf(e.getValue()));
		Map<String, Object> instrumentSamples = map(page, "instruments");
		for (String name : instrumentSamples.keySet())
			instruments.put(name, texts(instrumentSamples, name));
		for (Map.Entry<String, Object> e : map(page, "songs").entrySet())
		{
			Map<String, Object> set = map(e.getValue());
			List<List<SongNote>> songs = new ArrayList<List<SongNote>>();
			for (String song : texts(set, "songs"))
				songs.add(notes(song));
			List<String> custom = texts(set, "custom_labels");
			// Labels default to "numbers"; an empty or missing custom_labels becomes null.
			songSets.put(e.getKey(), new SongSet(text(set, "labels", "numbers"),
					custom.isEmpty() ? null : custom.toArray(new String[0]), text(set, "sound", null), songs));
		}
	}

	/** Reads the page plist from the main expansion file and makes it the current page. */
	public static AnimationCatalog load(Context context) throws IOException
	{
		// The stream is closed even when parsing throws, and then current keeps the page loaded
		// before.
		InputStream in = ExpansionFiles.openEntry(context, PAGE_FILE);
		try
		{
			current = new AnimationCatalog(parse(in));
			return current;
		}
		finally
		{
			in.close();
		}
	}

	public static AnimationCatalog getCurrent()
	{
		return current;
	}

	/** Zones that apply whatever animation plays; never null. */
	public static List<TouchZone> getGlobalTouchZones()
	{
		// Without a page this returns a new empty list each call, so additions to it are lost;
		// with a page it is the page's own list.
		return current != null ? current.globalTouchZones : new ArrayList<TouchZone>();
	}

	/** The current page's animation of that name, or null. */
	public static AnimationConfig getAnimationConfig(String animationName)
	{
		// A null name or no loaded page gives null.
		return current != null && animationName != null ? current.animations.get(animationName) : null;
	}

	public AnimationConfig getAnimation(String animationName)
	{
		return animationName != null ? animations.get(animationName) : null;
	}

	public int getFps()
	{
		return fps;
	}

	/** The animation the page rests on, and plays after an animation that names no next one. */
	public String getStartPageName()
	{
		return startPageName;
	}

	/** The animation played while the recorded voice plays back, or null. */
	public String getTalkAnimationName()
	{
		return talkAnimationName;
	}

	public Map<String, List<TouchZone>> getTouchZones()
	{
		return touchZones;
	}

	/** Path of a named sound, or the first sample of an instrument; null if the page has neither. */
	public String getSoundAsset(String soundName)
	{
		// A named sound wins over an instrument with the same name.
		if (sounds.containsKey(soundName))
			return sounds.get(soundName);
		List<String> samples = instruments.get(soundName);
		return samples != null && !samples.isEmpty() ? samples.get(0) : null;
	}

	/** Paths of an instrument's samples in key order, or null. */
	public List<String> getInstrument(String name)
	{
		return instruments.get(name);
	}

	public SongSet getSongSet(String name)
	{
		return songSets.get(name);
	}

	/** Parses a plist (XML, binary or ASCII) into maps, lists and values. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> parse(InputStream in) throws IOException
	{
		try
		{
			NSObject root = PropertyListParser.parse(in);
			// A root that is not a dictionary fails this cast and is rethrown below as an
			// IOException.
			return (Map<String, Object>) root.toJavaObject();
		}
		catch (IOException e)
		{
			// Rethrown as it is, so read errors are not wrapped twice.
			throw e;
		}
		catch (Exception e)
		{
			// Any other parse failure becomes an IOException, so callers handle a single exception
			// type.
			throw new IOException("Bad plist: " + e.getMessage(), e);
		}
	}

	public static String text(Map<String, Object> values, String key, String fallback)
	{
		Object value = values == null ? null : values.get(key);
		// The fallback is used only when the key is missing or its value is null; any other value
		// is turned into text.
		return value != null ? String.valueOf(value) : fallback;
	}

	public static int integer(Map<String, Object> values, String key, int fallback)
	{
		// Parsed as a float and truncated: "2.9" gives 2. Text that is not a number throws
		// NumberFormatException. Above 2^24 precision is lost: 16777217 gives 16777216.
		return (int) number(values, key, fallback);
	}

	public static float number(Map<String, Object> values, String key, float fallback)
	{
		String value = text(values, key, null);
		return value != null ? Float.parseFloat(value) : fallback;
	}

	/** YES, true or 1. */
	public static boolean flag(Map<String, Object> values, String key)
	{
		String value = text(values, key, "");
		// YES and true match in any case, 1 only exactly; a missing key gives false, and so does
		// "2".
		return value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("true") || value.equals("1");
	}

	/** The array under key as strings; empty if there is none. */
	public static List<String> texts(Map<String, Object> values, String key)
	{
		List<String> result = new ArrayList<String>();
		// A null map or a missing key gives an empty list.
		for (Object value : list(values == null ? null : values.get(key)))
			result.add(String.valueOf(value));
		return result;
	}

	/** "x y" as a point, or null. */
	public static Point point(String value)
	{
		if (value == null)
			return null;
		// "10 20" gives (10, 20); extra tokens are ignored. Fewer than two tokens or a non-integer
		// throws.
		String[] xy = value.trim().split("\\s+");
		return new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
	}

	/** Notes "label:seconds ..."; "-" is a rest. */
	private static List<SongNote> notes(String song)
	{
		List<SongNote> notes = new ArrayList<SongNote>();
		// "C:0.5 - E:1.25" gives C at 0.5, a rest, and E at 1.25. Any token without a colon is a
		// rest, and a blank song is a single rest.
		for (String note : song.trim().split("\\s+"))
		{
			int colon = note.indexOf(':');
			if (colon < 0)
				notes.add(new SongNote(null, 0));
			else
				notes.add(new SongNote(note.substring(0, colon), Float.parseFloat(note.substring(colon + 1))));
		}
		return notes;
	}

	private static List<TouchZone> zones(List<Object> values)
	{
		List<TouchZone> zones = new ArrayList<TouchZone>();
		for (Object value : values)
			zones.add(new TouchZone(map(value)));
		return zones;
	}

	private static Map<String, Object> map(Map<String, Object> values, String key)
	{
		return map(values.get(key));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value)
	{
		// Anything that is not a map, null included, becomes a new empty map.
		return value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object value)
	{
		// Plist arrays may arrive as Object[]; these are wrapped as a fixed-size list.
		if (value instanceof Object[])
			return Arrays.asList((Object[]) value);
		if (value instanceof List)
			return (List<Object>) value;
		return new ArrayList<Object>();
	}
}
