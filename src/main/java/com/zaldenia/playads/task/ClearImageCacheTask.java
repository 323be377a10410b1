package com.zaldenia.playads.task;

import android.content.Context;

import org.droidparts.concurrent.task.SimpleAsyncTask;
import org.droidparts.net.image.cache.BitmapDiskCache;

/**
 * Removes cached promo images that have not been read for a week.
 */
public class ClearImageCacheTask extends SimpleAsyncTask<Void> {

	private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

	public ClearImageCacheTask(Context ctx) {
		super(ctx, null);
	}

	@Override
	protected Void onExecute() throws Exception {
		BitmapDiskCache.getDefaultInstance(getContext())
				.purgeFilesAccessedBefore(System.currentTimeMillis() - MAX_AGE_MS);
		return null;
	}
}
