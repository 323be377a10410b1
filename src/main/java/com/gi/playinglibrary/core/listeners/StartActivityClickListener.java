package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens a screen, handing it the extras as the "playing_extras" bundle.
 */
public class StartActivityClickListener implements View.OnClickListener
{
	private final Activity activity;
	private final Class<?> activityClass;
	private final Bundle extras;

	public StartActivityClickListener(Activity activity, Class<?> activityClass, Bundle extras)
	{
		this.activity = activity;
		this.activityClass = activityClass;
		this.extras = extras;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, activityClass);
		// All extras travel as one nested bundle; the opened screen reads
		// getBundleExtra("playing_extras"), and AndMe passes it on to SendMe.
		intent.putExtra("playing_extras", extras);
		activity.startActivity(intent);
	}
}
