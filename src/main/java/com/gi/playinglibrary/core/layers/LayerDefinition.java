package com.gi.playinglibrary.core.layers;

import android.graphics.Point;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.data.AnimationConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A layer drawn over an animation's frames: picture &lt;folder&gt;/&lt;pattern&gt; for each frame
 * number, at the frame's position. The positions are in &lt;folder&gt;/layer.plist, read by
 * LayerLoader.
 */
public class LayerDefinition
{
	private final String name;
	private final String folder;
	private final String imagePattern;
	private final Point size;
	private final AnimationConfig.SoundLocation location;
	/**
	 * Replaced, not filled, by setFrames; may hold null after setFrames(null).
	 */
	private List<Point> frames = new ArrayList<Point>();

	/** Reads an entry of the page's "layers". */
	public LayerDefinition(String name, Map<String, Object> values)
	{
		this.name = name;
		// The folder defaults to the layer's name and the pattern to player_%05d, so frame 7 reads
		// player_00007.
		folder = AnimationCatalog.text(values, "folder", name);
		imagePattern = AnimationCatalog.text(values, "pattern", "player_%05d");
		size = AnimationCatalog.point(AnimationCatalog.text(values, "size", null));
		// Always the expansion files; LayerLoader opens layer.plist from this location.
		location = AnimationConfig.SoundLocation.In_expansion_files;
	}

	public String getName()
	{
		return name;
	}

	/** The position of each frame, from frame 1 on; empty until LayerLoader has loaded them. */
	public List<Point> getFrames()
	{
		return frames;
	}

	public void setFrames(List<Point> frames)
	{
		this.frames = frames;
	}

	/** File name format of the layer's pictures, with the frame number as its one argument. */
	public String getImagePattern()
	{
		return imagePattern;
	}

	public String getFolder()
	{
		return folder;
	}

	/** Width and height of the layer's pictures, or null. */
	public Point getSize()
	{
		return size;
	}

	public AnimationConfig.SoundLocation getLocation()
	{
		return location;
	}

	/** Position of the layer on frame frameNumber (from 1); past the last, the positions repeat. */
	public Point getPosition(int frameNumber)
	{
		// With no positions loaded, the layer sits at the origin.
		if (frames == null || frames.isEmpty())
			return new Point(0, 0);
		// Frame 0 or less counts as frame 1. With 3 positions, frame 5 uses index (5-1)%3 = 1.
		return frames.get(Math.max(0, frameNumber - 1) % frames.size());
	}
}
