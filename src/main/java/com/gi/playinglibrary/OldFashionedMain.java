package com.gi.playinglibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher activity: starts the activity that the manifest's ".TalkingPrincess" alias names (the
 * edition's splash, the name every splash gives as its main activity) and finishes.
 */
public class OldFashionedMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		// The name is resolved at run time, so if the package declares no such alias,
		// startActivity throws.
		intent.setClassName(this, getPackageName() + ".TalkingPrincess");
		startActivity(intent);
		finish();
	}
}
