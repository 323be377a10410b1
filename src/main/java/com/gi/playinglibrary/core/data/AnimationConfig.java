package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.layers.LayerDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One animation of the page: its frames (&lt;folder&gt;/&lt;pattern&gt; numbered from 1), what
 * follows it, the sound started on its first frame, its layers and the touch zones that apply
 * while it plays.
 */
public class AnimationConfig
{
	/** Where a picture or sound file is read from. */
	public enum SoundLocation
	{
		In_assets, In_expansion_files, In_external_storage
	}

	private final String animationName;
	private final int frames;
	private final String folder;
	private final String pattern;
	private final boolean loop;
	private final String next;
	private final String sound;
	private final String zoneKey;
	private final boolean clickableCallback;
	private final boolean talk;
	private final List<LayerDefinition> layers = new ArrayList<LayerDefinition>();

	/** Reads an entry of the page's "animations"; layer names are looked up in layerDefinitions. */
	public AnimationConfig(String animationName, Map<String, Object> values, Map<String, LayerDefinition> layerDefinitions)
	{
		this.animationName = animationName;
		// Defaults: 1 frame, the folder named like the animation, and frames named
		// player_00001.png and on.
		frames = AnimationCatalog.integer(values, "frames", 1);
		folder = AnimationCatalog.text(values, "folder", animationName);
		pattern = AnimationCatalog.text(values, "pattern", "player_%05d.png");
		loop = AnimationCatalog.flag(values, "loop");
		next = AnimationCatalog.text(values, "next", null);
		sound = AnimationCatalog.text(values, "sound", null);
		// Defaults to the animation's own name, so zones keyed by that name apply.
		zoneKey = AnimationCatalog.text(values, "zone_key", animationName);
		clickableCallback = AnimationCatalog.flag(values, "clickable_callback");
		talk = AnimationCatalog.flag(values, "talk");
		for (String layer : AnimationCatalog.texts(values, "layers"))
		{
			// Layer names the page's "layers" does not define are skipped; the listed order is
			// kept.
			if (layerDefinitions.containsKey(layer))
				layers.add(layerDefinitions.get(layer));
		}
	}

	public String getAnimationName()
	{
		return animationName;
	}

	/** Key of the page's zone lists that apply while this animation plays. */
	public String getZoneKey()
	{
		return zoneKey;
	}

	/** True: only zones that list this animation in their callbacks fire; false: only zones that list none. */
	public boolean isClickableCallback()
	{
		return clickableCallback;
	}

	public int getFrames()
	{
		return frames;
	}

	public String getFolder()
	{
		return folder;
	}

	/** File name of frame frameNumber (from 1). */
	public String getImageName(int frameNumber)
	{
		// The pattern must take one integer: with the default "player_%05d.png", frame 7 is
		// player_00007.png.
		return String.format(pattern, frameNumber);
	}

	public boolean isLoop()
	{
		return loop;
	}

	/** The animation that follows, or null for the page's start animation. */
	public String getNext()
	{
		return next;
	}

	/** Expansion-file path of the sound started on the first frame, or null. */
	public String getSound()
	{
		return sound;
	}

	/** True if the page listens to the microphone while this animation plays. */
	public boolean isTalk()
	{
		return talk;
	}

	public List<LayerDefinition> getLayers()
	{
		// The list itself, not a copy.
		return layers;
	}
}
