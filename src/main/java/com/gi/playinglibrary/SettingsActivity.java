package com.gi.playinglibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The settings screen of the play screen's menu. The game reads no setting, so it only says so.
 */
public class SettingsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_settings);
		TextView text = new TextView(this);
		// 16 dp in pixels: on a screen of density 2.0 this is 32 px, and the cast truncates any
		// fraction.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(R.string.settings_none);
		setContentView(text);
	}
}
