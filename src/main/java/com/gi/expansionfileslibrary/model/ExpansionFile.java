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

	/** Where the store puts it: <external storage>/Android/obb/<package>/main.<version>.<package>.obb (or patch.). */
	public File getFile(Context context) {
		String packageName = context.getPackageName();
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName + "/"
				+ (main ? "main." : "patch.") + version + "." + packageName + ".obb");
	}

	/** True when the file is in place whole: it exists with the size it was delivered at. */
	public boolean isPresent(Context context) {
		File file = getFile(context);
		return file.isFile() && file.length() == size;
	}
}
