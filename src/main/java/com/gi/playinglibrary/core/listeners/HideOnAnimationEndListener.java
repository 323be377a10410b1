package com.gi.playinglibrary.core.listeners;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view (GONE) when the animation ends.
 */
public class HideOnAnimationEndListener implements Animation.AnimationListener
{
	private final View view;

	public HideOnAnimationEndListener(View view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// GONE also frees the view's layout space, unlike INVISIBLE; start and repeat need
		// nothing.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
