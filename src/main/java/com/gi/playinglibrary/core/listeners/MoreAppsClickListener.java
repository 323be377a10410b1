package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.view.View;

import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollection;
import com.gi.playinglibrary.core.view.PlayingView;

/**
 * Opens the friend collection (the maker's other apps) with the tabs asked for. On a play screen
 * it hands over the screen's play view as it is at the click (the one given may predate the page)
 * and the screen's web tab.
 */
public class MoreAppsClickListener implements View.OnClickListener
{
	private final Activity activity;
	private final PlayingView playingView;
	private final boolean toysTab;
	private final boolean kidsTab;

	public MoreAppsClickListener(Activity activity, PlayingView playingView, boolean toysTab, boolean kidsTab)
	{
		this.activity = activity;
		this.playingView = playingView;
		this.toysTab = toysTab;
		this.kidsTab = kidsTab;
	}

	@Override
	public void onClick(View v)
	{
		// The given view is only a fallback. On a PlayingBaseActivity the screen's play view and
		// web tab, read at the click, take its place; elsewhere the web tab is null.
		PlayingView view = playingView;
		String webTabUrl = null;
		if (activity instanceof PlayingBaseActivity)
		{
			PlayingBaseActivity screen = (PlayingBaseActivity) activity;
			view = screen.getPlayingView();
			webTabUrl = screen.getWebTabUrl();
		}
		FriendCollection.getInstance().show(activity, view, toysTab, kidsTab, webTabUrl);
	}
}
