package com.gi.playinglibrary.core.data;

import java.util.List;

/**
 * A set of songs of the page: the label set of their notes ("numbers", "chords" or "custom" with
 * customLabels), the instrument they play on and the songs' notes.
 */
public class SongSet
{
	private final String labels;
	private final String[] customLabels;
	private final String sound;
	private final List<List<SongNote>> songs;

	/**
	 * customLabels is null when the page lists none; the songs list is stored as given.
	 */
	public SongSet(String labels, String[] customLabels, String sound, List<List<SongNote>> songs)
	{
		this.labels = labels;
		this.customLabels = customLabels;
		this.sound = sound;
		this.songs = songs;
	}

	/**
	 * "numbers" when the page names no label set.
	 */
	public String getLabels()
	{
		return labels;
	}

	/** Labels of the instrument's samples in order when getLabels() is "custom", else null. */
	public String[] getCustomLabels()
	{
		return customLabels;
	}

	/** The instrument's name. */
	public String getSound()
	{
		return sound;
	}

	public List<List<SongNote>> getSongs()
	{
		return songs;
	}
}
