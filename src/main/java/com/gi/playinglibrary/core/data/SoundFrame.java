package com.gi.playinglibrary.core.data;

/**
 * A sound started while a session video records, on the video frame it started with.
 */
public class SoundFrame implements Comparable<SoundFrame>
{
	private final int frame;
	private final String path;
	private final AnimationConfig.SoundLocation location;

	public SoundFrame(int frame, String path, AnimationConfig.SoundLocation location)
	{
		this.frame = frame;
		this.path = path;
		this.location = location;
	}

	public int getFrame()
	{
		return frame;
	}

	public String getPath()
	{
		return path;
	}

	public AnimationConfig.SoundLocation getLocation()
	{
		return location;
	}

	@Override
	public int compareTo(SoundFrame other)
	{
		// Compares the start frame only: sounds on the same frame compare equal, so a sorted set
		// would keep just one of them.
		return Integer.compare(frame, other.frame);
	}
}
