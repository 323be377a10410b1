package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.view.View;

import com.gi.androidutilities.gui.ShareDialog;

/**
 * Shares a text (with a subject) through the apps the user picks.
 */
public class ShareClickListener implements View.OnClickListener
{
	private final Activity activity;
	private final String subject;
	private final String text;

	public ShareClickListener(Activity activity, String subject, String text)
	{
		this.activity = activity;
		this.subject = subject;
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		// subject fills two of ShareDialog's arguments; the text goes as text/plain, with the
		// remaining options fixed.
		ShareDialog.show(activity, subject, subject, text, "text/plain", null, false, false, 0);
	}
}
