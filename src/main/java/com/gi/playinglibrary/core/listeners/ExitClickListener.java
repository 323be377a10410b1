package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.view.View;

/**
 * Closes the activity when its view is clicked.
 */
public class ExitClickListener implements View.OnClickListener {

	private final Activity activity;

	public ExitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Finishes the activity given here, whatever view was clicked.
		activity.finish();
	}
}
