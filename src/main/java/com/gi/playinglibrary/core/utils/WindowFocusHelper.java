package com.gi.playinglibrary.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Calls onFirstFocus() when the activity's window first gets the focus after the activity was
 * created, and again after each resume; a focus that comes back without a resume (a dialog
 * closed) does not count.
 */
public abstract class WindowFocusHelper
{
	private boolean waiting = true;
	private Application.ActivityLifecycleCallbacks resumeWatcher;

	protected abstract void onFirstFocus();

	public void onWindowFocusChanged(boolean hasFocus, Activity activity)
	{
		// Registered on the first focus change because it needs the activity. onDestroy must
		// unregister it, or the application keeps the activity.
		if (resumeWatcher == null)
		{
			resumeWatcher = new ResumeWatcher(activity);
			activity.getApplication().registerActivityLifecycleCallbacks(resumeWatcher);
		}
		// waiting starts true, so the first focus after creation counts.
		if (hasFocus && waiting)
		{
			waiting = false;
			onFirstFocus();
		}
	}

	public void onDestroy(Activity activity)
	{
		if (resumeWatcher != null)
			activity.getApplication().unregisterActivityLifecycleCallbacks(resumeWatcher);
		resumeWatcher = null;
	}

	private class ResumeWatcher implements Application.ActivityLifecycleCallbacks
	{
		private final Activity activity;

		ResumeWatcher(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onActivityResumed(Activity resumed)
		{
			// Only this activity's resume re-arms the helper; other activities are ignored.
			if (resumed == activity)
				waiting = true;
		}

		@Override
		public void onActivityCreated(Activity a, Bundle savedInstanceState)
		{
		}

		@Override
		public void onActivityStarted(Activity a)
		{
		}

		@Override
		public void onActivityPaused(Activity a)
		{
		}

		@Override
		public void onActivityStopped(Activity a)
		{
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle outState)
		{
		}

		@Override
		public void onActivityDestroyed(Activity a)
		{
		}
	}
}
