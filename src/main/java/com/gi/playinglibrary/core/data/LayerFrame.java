package com.gi.playinglibrary.core.data;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.io.IOException;
import java.io.InputStream;

/**
 * One picture of a layer or an animation: &lt;directory&gt;/&lt;file name&gt; (".png" when the name
 * has no extension), read from the assets, the expansion file or external storage.
 */
public class LayerFrame
{
	/** Screen-density qualifier of the picture, or null. */
	public String qualifier;
	/** The picture's path, as the last getPath() / updatePath() made it. */
	public String path;
	protected int frameNumber;
	protected String fileName;
	protected String directory;
	protected Point size;
	/**
	 * Unless set, pictures are read from the expansion file.
	 */
	protected AnimationConfig.SoundLocation location = AnimationConfig.SoundLocation.In_expansion_files;
	/**
	 * At most one open stream per frame; openStream closes the previous one.
	 */
	private InputStream stream;

	public int getFrameNumber()
	{
		return frameNumber;
	}

	public void setFrameNumber(int frameNumber)
	{
		this.frameNumber = frameNumber;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setDirectory(String directory)
	{
		this.directory = directory;
	}

	public void setSize(Point size)
	{
		this.size = size;
	}

	public AnimationConfig.SoundLocation getLocation()
	{
		return location;
	}

	public void setLocation(AnimationConfig.SoundLocation location)
	{
		this.location = location;
	}

	/** Builds path from the directory and the file name, and returns it. */
	public String updatePath()
	{
		String name = fileName == null ? "" : fileName;
		// Any dot counts as an extension: "a" becomes a.png, while "a.jpg" and "v1.2" stay as they
		// are. A null name gives ".png".
		if (name.indexOf('.') < 0)
			name += ".png";
		// A null or empty directory gives the bare name; "dir" and "a" give dir/a.png.
		path = (directory == null || directory.length() == 0) ? name : directory + "/" + name;
		return path;
	}

	public String getPath()
	{
		// Rebuilt on every call, so setters take effect at once, and the path field is
		// overwritten.
		return updatePath();
	}

	/** Opens the picture (closing the one opened before), or returns null if it cannot be read. */
	public InputStream openStream(Context context)
	{
		// A stream returned earlier is closed here, so do not read from it after reopening.
		closeStream();
		try
		{
			stream = ExpansionFiles.open(context, location, getPath());
		}
		catch (IOException e)
		{
			Log.w("LayerFrame", "Cannot open " + path + ": " + e);
		}
		// Still null after a failure, because closeStream cleared it.
		return stream;
	}

	public void closeStream()
	{
		if (stream != null)
		{
			try
			{
				// A failed close is ignored; the field is cleared either way.
				stream.close();
			}
			catch (IOException e)
			{
			}
			stream = null;
		}
	}
}
