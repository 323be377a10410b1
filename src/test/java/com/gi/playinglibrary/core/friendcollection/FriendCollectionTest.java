package com.gi.playinglibrary.core.friendcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.gi.playinglibrary.core.remoteconfig.data.FCApp;
import com.gi.playinglibrary.core.remoteconfig.data.FCData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * FriendCollection is a single shared instance, so setData and clean change what every later
 * getInstance() sees.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCollectionTest {

	private static final String WEB = "http://web.example/fc";

	private static FCData data() {
		return new FCData("http://facebook.example/p", Arrays.asList(new FCApp("Toy", "market://details?id=toy")),
				Arrays.asList(new FCApp("Kid", "market://details?id=kid")), WEB);
	}

	/**
	 * The screen's first child is the bar: the tabs in order, then the close button.
	 */
	private static Button tab(ViewGroup screen, int index) {
		return (Button) ((ViewGroup) screen.getChildAt(0)).getChildAt(index);
	}

	/** The first entry of the page the tab shows: ScrollView > list > app button. */
	private static Button firstApp(ViewGroup screen) {
		// The screen's second child holds the page of the selected tab.
		ViewGroup page = (ViewGroup) ((ViewGroup) screen.getChildAt(1)).getChildAt(0);
		return (Button) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void theScreenShowsTheEnabledTabsAndEachAppOpensItsStorePage() {
		FriendCollection collection = FriendCollection.getInstance();
		// Null data disables the collection.
		collection.setData(null);
		assertFalse(collection.isEnabled());
		collection.setData(data());
		assertTrue(collection.isEnabled());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		int before = content.getChildCount();

		// With both flags true the bar has three tabs and close. The screen is added after the
		// children counted in before.
		collection.show(activity, null, true, true, WEB, new Handler(Looper.getMainLooper()));
		// Lets work that show posts to the main looper run before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup screen = (ViewGroup) content.getChildAt(before);
		assertEquals(4, ((ViewGroup) screen.getChildAt(0)).getChildCount()); // three tabs and close
		assertTrue(tab(screen, 0).isSelected());
		firstApp(screen).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=toy", store.getDataString());

		tab(screen, 1).performClick();
		assertFalse(tab(screen, 0).isSelected());
		firstApp(screen).performClick();
		assertEquals("market://details?id=kid", shadowOf(activity).getNextStartedActivity().getDataString());

		tab(screen, 2).performClick();
		WebView web = (WebView) ((ViewGroup) screen.getChildAt(1)).getChildAt(0);
		assertEquals(WEB, shadowOf(web).getLastLoadedUrl());

		// The close button removes the screen from content again.
		tab(screen, 3).performClick();
		assertEquals(before, content.getChildCount());

		// With the first flag false the bar keeps two children.
		collection.show(activity, null, false, true, null);
		assertEquals(2, ((ViewGroup) ((ViewGroup) content.getChildAt(before)).getChildAt(0)).getChildCount());
		collection.clean();
		// After clean, showing with both flags false leaves content as it was before the first
		// show.
		collection.show(activity, null, false, false, null);
		assertEquals(before, content.getChildCount());
	}

	@Test
	public void fcDataIsWrittenAsJson() throws Exception {
		// toString gives JSON under these keys.
		JSONObject json = new JSONObject(data().toString());
		assertEquals("http://facebook.example/p", json.getString("urlFacebook"));
		assertEquals(WEB, json.getString("webTabUrl"));
		assertEquals("Toy", json.getJSONArray("apps").getJSONObject(0).getString("name"));
		assertEquals("market://details?id=kid", json.getJSONArray("tapTapKidsApps").getJSONObject(0).getString("marketUrl"));
	}
}
