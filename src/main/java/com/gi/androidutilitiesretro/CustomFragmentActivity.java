package com.gi.androidutilitiesretro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base activity of the library screens: keeps the activity last created as the current one and
 * itself as the context its subclasses use, and lets a subclass act on numbered actions.
 */
public abstract class CustomFragmentActivity extends Activity {

	/** The activity last created; subclasses set it in onCreate. */
	public static Activity currentActivity;

	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Acts on the numbered action.
	 *
	 * @return true when the action was handled; this base handles none
	 */
	public boolean handleAction(int id) {
		return false;
	}
}
