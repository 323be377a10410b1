package com.gi.playinglibrary.core.friendcollection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gi.playinglibrary.R;
import com.gi.playinglibrary.core.remoteconfig.data.FCApp;
import com.gi.playinglibrary.core.remoteconfig.data.FCData;
import com.gi.playinglibrary.core.view.PlayingView;

import java.util.List;

/**
 * The friend collection: a cross-promotion screen laid over the activity, with a tab for each
 * list the flags enable (Talking Toys apps, TapTapKids apps, a web page). Each app opens its store
 * page. Enabled once the remote config has handed it its data.
 */
public class FriendCollection {

	public enum AppCategory {
		Apps, TapTapKidsApps
	}

	private static FriendCollection instance;

	private FCData data;
	private View screen;
	private PlayingView pausedView;

	/**
	 * Lazily created once; synchronized so that concurrent first calls share a single instance.
	 */
	public static synchronized FriendCollection getInstance() {
		if (instance == null)
			instance = new FriendCollection();
		return instance;
	}

	public void setData(FCData data) {
		this.data = data;
	}

	public boolean isEnabled() {
		return data != null;
	}

	/** Shows the screen from the handler's thread. */
	public void show(final Activity activity, final PlayingView playingView, final boolean toysTab,
			final boolean kidsTab, final String webTabUrl, Handler handler) {
		// The screen adds views, so the handler should run on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				show(activity, playingView, toysTab, kidsTab, webTabUrl);
			}
		});
	}

	/** Shows the screen over the activity, pausing the play view (if any) until clean(). */
	public void show(Activity activity, PlayingView playingView, boolean toysTab, boolean kidsTab, String webTabUrl) {
		// Clears any earlier screen first, so only one shows and the view it paused resumes before
		// another is paused.
		clean();
		// Without data, nothing shows once the old screen is gone.
		if (data == null)
			return;
		LinearLayout tabs = new LinearLayout(activity);
		FrameLayout content = new FrameLayout(activity);
		if (toysTab)
			addTab(tabs, content, R.string.fc_tab_apps, appList(activity, data.getApps(AppCategory.Apps)));
		if (kidsTab)
			addTab(tabs, content, R.string.fc_tab_kids, appList(activity, data.getApps(AppCategory.TapTapKidsApps)));
		if (webTabUrl != null) {
			WebView web = new WebView(activity);
			web.loadUrl(webTabUrl);
			addTab(tabs, content, R.string.fc_tab_web, web);
		}
		// With no tab enabled nothing is added and nothing is paused.
		if (tabs.getChildCount() == 0)
			return;
		Button close = button(activity, R.string.fc_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clean();
			}
		});
		// Close goes after the tabs, so child 0 is always a real tab.
		tabs.addView(close);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.fc_background));
		// Being clickable, the screen takes touches instead of letting them fall through to the
		// views beneath.
		layout.setClickable(true);
		layout.addView(tabs);
		// Zero height with weight 1 lets the content fill the space below the tab row.
		layout.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Opens the first tab, so the content area is never empty.
		tabs.getChildAt(0).performClick();
		activity.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		screen = layout;
		if (playingView != null)
			playingView.setPaused(true);
		// Remembered even when null, so clean() resumes only the view this show paused.
		pausedView = playingView;
	}

	/** Takes the screen down and lets the play view run again. */
	public void clean() {
		// Removed only if still attached to a parent.
		if (screen != null && screen.getParent() != null)
			((ViewGroup) screen.getParent()).removeView(screen);
		screen = null;
		if (pausedView != null)
			pausedView.setPaused(false);
		pausedView = null;
	}

	private static Button button(Activity activity, int textId) {
		Button button = new Button(activity);
		button.setText(textId);
		button.setTextColor(activity.getResources().getColor(R.color.fc_text));
		return button;
	}

	private static void addTab(final LinearLayout tabs, final FrameLayout content, int titleId, final View page) {
		final Button tab = button((Activity) tabs.getContext(), titleId);
		tab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < tabs.getChildCount(); i++)
					tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == tab);
				// Holds one page at a time.
				content.removeAllViews();
				content.addView(page);
			}
		});
		tab.setBackgroundResource(R.drawable.fc_tab);
		tabs.addView(tab);
	}

	private static View appList(final Activity activity, List<FCApp> apps) {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		// A null list gives an empty, scrollable page.
		if (apps != null)
			for (final FCApp app : apps) {
				Button entry = new Button(activity);
				entry.setText(app.getName());
				entry.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Without an app to open the URL, startActivity throws
						// ActivityNotFoundException.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getMarketUrl())));
					}
				});
				list.addView(entry);
			}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		return scroll;
	}
}
