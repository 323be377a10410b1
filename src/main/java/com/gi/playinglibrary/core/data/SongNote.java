package com.gi.playinglibrary.core.data;

/**
 * A note of a song: the label of its sample (null for a rest) and its time in seconds since the
 * song's start or its last rest.
 */
public class SongNote
{
	private final String label;
	private final float time;

	/**
	 * A rest is stored with a null label and time 0.
	 */
	public SongNote(String label, float time)
	{
		this.label = label;
		this.time = time;
	}

	public String getLabel()
	{
		return label;
	}

	public float getTime()
	{
		return time;
	}
}
