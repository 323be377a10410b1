package com.gi.talkingprincesa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.gi.playinglibrary.markets.ci.MarketSplash;
import com.zaldenia.playads.server.PromoServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cdn.FileHost;

/**
 * The start command (README, "Start"); not a test, so the default test run leaves it out. With the
 * stand-in servers and the store's billing service up and the expansion file in place, starts the
 * launcher activity as a tap on the icon does, follows each screen to the next up to the play
 * screen, closes the start-up ad as a user would, saves target/screen.png and prints the views that
 * show. The device is a common phone with a camera.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends PlayScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		// Closing the config host is left to try-with-resources and stopping the promo server to
		// the finally block, so neither outlives a failed run.
		try (FileHost config = new FileHost(FileHost.FILES)) {
			PromoServer promo = PromoServer.start();
			// Both properties are set before any screen starts, so the splash and the ad SDK fetch
			// from these local URLs.
			System.setProperty(MarketSplash.CONFIG_HOST_PROPERTY, config.getUrl());
			System.setProperty("playads.base_url", promo.baseUrl());
			try {
				run();
			} finally {
				promo.stop();
			}
		}
	}

	private void run() throws Exception {
		// Declares a camera, so the screens that check for one treat the device as having it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		// A bind to the store's billing action resolves to this in-process StoreBillingService
		// instead of failing.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), new StoreBillingService(app));
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(intent);
		// Each screen gets up to 250 rounds of 20 ms real sleep plus 1 s of looper time. That is
		// about 5 s of wall time, for background threads, and 250 s of simulated time, for posted
		// delays.
		while (!(screen instanceof Playing)) {
			for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
				Thread.sleep(20);
				runFor(1000);
			}
			// The next screen is whatever the current one started. Getting nothing means the chain
			// stopped before the play screen.
			intent = shadowOf(screen).getNextStartedActivity();
			if (intent == null)
				throw new AssertionError(screen.getClass().getSimpleName() + " started nothing");
			screen = launch(intent);
		}
		// Focus comes first, then the surface, then the wait for the "Idle" page.
		controller.windowFocusChanged(true);
		createSurface(playing.getPlayingView());
		await(() -> "Idle".equals(playing.getPlayingView().getCurrentPageName()));
		System.out.println("Page: " + playing.getPlayingView().getCurrentPageName());

		ViewGroup content = playing.findViewById(android.R.id.content);
		// A second child of the content view is the start-up ad laid over the game. close.get(0)
		// throws if no view in it shows the fc_close text.
		if (content.getChildCount() > 1) {
			ArrayList<View> close = new ArrayList<View>();
			content.getChildAt(1).findViewsWithText(close, playing.getString(R.string.fc_close), View.FIND_VIEWS_WITH_TEXT);
			System.out.println("Start-up ad: the friend collection; closed with its button");
			print(content.getChildAt(1), 1);
			close.get(0).performClick();
		}
		View root = playing.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png (" + root.getWidth() + "x" + root.getHeight() + "); the views that show:");
		print(content.getChildAt(0), 1);
	}

	/** Starts the screen the intent names (an alias: its target), as the system would. */
	private Activity launch(Intent intent) throws Exception {
		// The launcher entry may be an alias, and targetActivity then names the class to build.
		// resolveActivity returns null for an intent nothing matches, which fails here.
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		String name = info.targetActivity != null ? info.targetActivity : info.name;
		System.out.println("Screen: " + name);
		Class<? extends Activity> screen = Class.forName(name).asSubclass(Activity.class);
		// The play screen keeps its controller, because run() needs it afterwards for
		// windowFocusChanged.
		if (screen == Playing.class) {
			controller = Robolectric.buildActivity(Playing.class, intent).setup();
			return playing = controller.get();
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void print(View view, int depth) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// getResourceEntryName throws for a view without an id, so NO_ID prints no name.
		String id = view.getId() != View.NO_ID ? " " + app.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + id + text + " at " + at[0] + ","
				+ at[1] + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), depth + 1);
	}
}
