package com.gi.playinglibrary.core.layers;

import android.content.Context;
import android.graphics.Point;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a layer's frame positions from &lt;folder&gt;/layer.plist: { positions = ("x y", ...); }.
 */
public class LayerLoader
{
	public static final String LAYER_FILE = "layer.plist";

	private final Context context;

	public LayerLoader(Context context)
	{
		this.context = context;
	}

	/** Fills the layer's frames and returns it; FileNotFoundException if its file is missing or unreadable. */
	public LayerDefinition load(LayerDefinition layer) throws FileNotFoundException
	{
		String path = layer.getFolder() + "/" + LAYER_FILE;
		// Any failure below, parsing included, comes out as FileNotFoundException with the real
		// cause attached.
		try
		{
			InputStream in = ExpansionFiles.open(context, layer.getLocation(), path);
			// A fresh list, set only after a full read, so a failed read leaves the layer's
			// earlier frames in place.
			List<Point> frames = new ArrayList<Point>();
			try
			{
				for (String position : AnimationCatalog.texts(AnimationCatalog.parse(in), "positions"))
					frames.add(AnimationCatalog.point(position));
			}
			finally
			{
				// Closed whether or not parsing succeeds.
				in.close();
			}
			layer.setFrames(frames);
			return layer;
		}
		catch (Exception e)
		{
			FileNotFoundException missing = new FileNotFoundException("Layer " + layer.getName() + ": " + path);
			missing.initCause(e);
			throw missing;
		}
	}
}
