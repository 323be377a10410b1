package com.gi.talkingprincesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gi.androidutilities.ads.tracking.AdsTracker;
import com.gi.talkingprincesa.ads.BroadcastReceiverReferrer;
import com.gi.talkingprincesa.push.C2DMBroadcastReceiverPrincess;
import com.gi.talkingprincesa.push.C2DMReceiverPrincess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tapOnTheIconStartsTheEditionsSplashThroughTheAlias() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The icon's launch intent names Main itself.
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

		Intent next = shadowOf(main).getNextStartedActivity();
		// Main's intent carries the alias name, not its target class. Main finishes, so Back does
		// not return to it.
		assertEquals("com.gi.talkingprincesa.TalkingPrincess", next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushKeepsTheRegistrationIdAndShowsAMessageThatOpensTheApp() {
		SharedPreferences push = app.getSharedPreferences("push", Context.MODE_PRIVATE);
		deliverPush(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", push.getString("registration_id", null));
		// A registration that reports an error leaves the stored id in place.
		deliverPush(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("reg-1", push.getString("registration_id", null));

		deliverPush(new Intent(RECEIVE).putExtra("message", "A new dress is waiting"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the first notification, so the message above must have posted one.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("A new dress is waiting", shadowOf(notification).getContentText());
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), opened.getComponent().getClassName());

		// An "unregistered" reply for this package removes the stored id.
		deliverPush(new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
		assertNull(push.getString("registration_id", null));
	}

	@Test
	public void installReferrerReachesTheAdsTrackerDecoded() {
		new BroadcastReceiverReferrer().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dads%26utm_campaign%3Dprincess"));

		assertEquals("utm_source=ads&utm_campaign=princess",
				AdsTracker.getInstance(AdsTracker.Provider.Google).getReferrer(app));
	}

	/** As the push service would: the broadcast to the receiver, which starts the app's service. */
	private void deliverPush(Intent broadcast) {
		// The receiver only starts the service. Robolectric records startService without running
		// it, so the service is built and started here from the recorded intent.
		new C2DMBroadcastReceiverPrincess().onReceive(app, broadcast);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(C2DMReceiverPrincess.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(C2DMReceiverPrincess.class, service).create().startCommand(0, 1);
		// Idles every looper, not only the main one, so work the service handed to other threads'
		// handlers finishes before the asserts.
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
	}
}
