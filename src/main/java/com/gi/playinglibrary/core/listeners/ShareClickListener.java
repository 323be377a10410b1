package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(share, subject));
	}
}
