package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.layers.LayerDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame drawn while a session video records: the animation's picture with the layers drawn over
 * it. Frames sort in the order they were drawn.
 */
public class ImageFrame extends LayerFrame implements Comparable<ImageFrame>
{
	/**
	 * One counter shared by every ImageFrame, so sequence gives the order of construction.
	 */
	private static int drawn;
	private final int sequence;
	private final List<LayerDefinition> layers;

	public ImageFrame(int frameNumber, String directory, String fileName, AnimationConfig.SoundLocation location, List<LayerDefinition> layers)
	{
		// The class lock keeps concurrent constructors from taking the same sequence number.
		synchronized (ImageFrame.class)
		{
			sequence = drawn++;
		}
		this.frameNumber = frameNumber;
		this.directory = directory;
		this.fileName = fileName;
		this.location = location;
		this.layers = layers;
		// The path is built now, from the fields just set.
		updatePath();
	}

	/** Layers drawn over the picture. */
	public List<LayerDefinition> getLayers()
	{
		return layers;
	}

	/** Layers drawn under the picture: the engine draws none. */
	public List<LayerDefinition> getBackgroundLayers()
	{
		// A new empty list on each call.
		return new ArrayList<LayerDefinition>();
	}

	@Override
	public int compareTo(ImageFrame other)
	{
		// Sorts by construction order, not by frameNumber.
		return Integer.compare(sequence, other.sequence);
	}
}
