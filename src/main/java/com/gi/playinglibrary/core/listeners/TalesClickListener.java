package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the tales: the page at url, or when that is null the store's list of tale apps.
 */
public class TalesClickListener implements View.OnClickListener
{
	public static final String TALES_URL = "https://play.google.com/store/search?q=tales&c=apps";

	private final Activity activity;
	private final String url;

	/** button is the tales button itself. */
	public TalesClickListener(Activity activity, View button, String url)
	{
		this.activity = activity;
		// url is never null after this: a null one becomes the store's search for tale apps.
		this.url = url != null ? url : TALES_URL;
	}

	@Override
	public void onClick(View v)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
