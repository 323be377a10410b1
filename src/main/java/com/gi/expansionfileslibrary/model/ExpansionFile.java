package com.gi.expansionfileslibrary.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * An expansion (OBB) file the store delivers beside the app: main or patch, with the version it
 * was uploaded for and its size in bytes.
 */
public class ExpansionFile {

	private final boolean main;
	private final int version;
	private final long size;

	public ExpansionFile(boolean isMain, int version, long size) {
		this.main = isMain;
		this.version = version;
		this.size = size;
	}

	/**
	 * The app's obb folder, where the store puts its expansion files: Context.getObbDir(), or
	 * <external storage>/Android/obb/<package> where the context has none.
	 */
	public static File getObbFolder(Context context) {
		File folder = context.getObbDir();
		return folder != null ? folder
				: new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
	}

	/** This file in the obb folder: main.<version>.<package>.obb (or patch.). */
	public File getFile(Context context) {
		// Example: a main file of version 3 in package a.b is main.3.a.b.obb, and a patch file is
		// patch.3.a.b.obb.
		return new File(getObbFolder(context),
				(main ? "main." : "patch.") + version + "." + context.getPackageName() + ".obb");
	}

	/** True when the file is in place whole: it exists with the size it was delivered at. */
	public boolean isPresent(Context context) {
		File file = getFile(context);
		// Any other length counts as absent, for example a partly written file, so size must be
		// the exact byte count.
		return file.isFile() && file.length() == size;
	}
}
