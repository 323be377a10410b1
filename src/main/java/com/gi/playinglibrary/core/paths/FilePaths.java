package com.gi.playinglibrary.core.paths;

import android.os.Environment;

import java.io.File;

/**
 * The engine's folders, each ending in "/" (the fullest of the four FilePaths; the ones in
 * core.files, core.config and core.constants extend it). The page sets them from its directory
 * name and creates them.
 */
public class FilePaths
{
	/** The external storage root. */
	public static String EXTERNAL_STORAGE_PATH;
	/** &lt;external storage&gt;/&lt;directory name&gt;/: expansion entries are extracted here, the voice is recorded here. */
	public static String TEMP_DIRECTORY;
	/** Pictures to share. */
	public static String sharePath;
	/** Generated session videos. */
	public static String videoDirectory;
	/** Pictures composed for a video. */
	public static String imagesPath;

	static
	{
		// Paths are usable before init, under .Playing, but no folder is created until init.
		setDirectory(".Playing", false);
	}

	/** Points every folder at &lt;external storage&gt;/directoryName/ and creates them. */
	public static void init(String directoryName)
	{
		// Overwrites every path; whatever read them earlier keeps the old values.
		setDirectory(directoryName, true);
	}

	private static void setDirectory(String directoryName, boolean create)
	{
		EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		TEMP_DIRECTORY = EXTERNAL_STORAGE_PATH + directoryName + "/";
		// Shared and composed pictures go straight into TEMP_DIRECTORY; only videos get a
		// subfolder.
		sharePath = TEMP_DIRECTORY;
		imagesPath = TEMP_DIRECTORY;
		videoDirectory = TEMP_DIRECTORY + "videos/";
		if (create)
		{
			new File(TEMP_DIRECTORY).mkdirs();
			new File(videoDirectory).mkdirs();
		}
	}
}
