package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gi.androidutilities.debug.log.Logger;

/**
 * Asks whether to open the app's page in the store (the message may name the app with %1$s) and
 * opens it on yes. With the market reference on, the link names this app as the referrer; with
 * analytics on, the visit is logged.
 */
public class MarketClickListener implements View.OnClickListener
{
	private final Activity activity;
	private final String title;
	private final String appName;
	private final String message;
	private final boolean analyticsEnabled;
	private final boolean marketReferenceEnabled;
	private final String url;

	public MarketClickListener(Activity activity, String title, String appName, String message,
			boolean analyticsEnabled, boolean marketReferenceEnabled, String url)
	{
		this.activity = activity;
		this.title = title;
		this.appName = appName;
		this.message = message;
		this.analyticsEnabled = analyticsEnabled;
		this.marketReferenceEnabled = marketReferenceEnabled;
		this.url = url;
	}

	@Override
	public void onClick(View v)
	{
		// String.format gets appName as its only argument: the message may use %1$s or %s, and a
		// literal percent must be written %%. Cancel only dismisses.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(String.format(message, appName))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						openStore();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void openStore()
	{
		String link = url;
		// Joins with & if the url already has a query, else with ?; Uri.encode turns = into %3D,
		// giving referrer=utm_source%3D<package name>.
		if (marketReferenceEnabled)
			link += (link.contains("?") ? "&" : "?") + "referrer=" + Uri.encode("utm_source=" + activity.getPackageName());
		// Analytics here is only a debug log line of the final link.
		if (analyticsEnabled)
			Logger.debug("MarketClickListener", "store page opened: " + link);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
