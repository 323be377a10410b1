package com.gi.pushlibrary.c2dm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gi.androidutilities.debug.log.Logger;
import com.gi.pushlibrary.config.PushConfig;

/**
 * The app's push service: registers with the push sender, keeps the registration id it is given
 * and shows each message as a notification whose tap opens the app.
 */
public class C2DMReceiver extends IntentService {

	static final String TAG = "C2DM";
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "push";

	public C2DMReceiver() {
		super("C2DMReceiver");
	}

	/**
	 * Keeps the app's push settings for the messages to come and asks the push service for a
	 * registration id, which comes back as a REGISTRATION broadcast. Never blocks.
	 */
	public static void register(Context context, String senderId, String appId, String channel, PushConfig config) {
		// Stored before registering, so a message that comes later finds the channel, title and
		// icon. config must not be null, since its getters are read here.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("app_id", appId)
				.putString("channel", channel).putString("title", config.getTitle()).putInt("icon", config.getIcon())
				.commit();
		// Aimed at the push service's package. Without that package, startService fails and the
		// failure is only logged.
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
		// Identifies the calling app to the push service; the wrapped intent itself carries
		// nothing.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", senderId);
		try {
			context.startService(intent);
		} catch (RuntimeException e) {
			Logger.warn(TAG, "no push service: " + e);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the service's worker thread, one intent at a time, so commit here does not hold
		// up the UI.
		SharedPreferences preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (REGISTRATION.equals(intent.getAction())) {
			// Checked in this order: an error keeps the stored id, "unregistered" removes it, and
			// otherwise the new id replaces it.
			if (intent.getStringExtra("error") != null)
				Logger.warn(TAG, "registration failed: " + intent.getStringExtra("error"));
			else if (intent.getStringExtra("unregistered") != null)
				preferences.edit().remove("registration_id").commit();
			else
				preferences.edit().putString("registration_id", intent.getStringExtra("registration_id")).commit();
		} else if (RECEIVE.equals(intent.getAction()) && intent.getStringExtra("message") != null) {
			showNotification(preferences, intent.getStringExtra("message"));
		}
	}

	private void showNotification(SharedPreferences preferences, String message) {
		// Without a stored channel, the package name serves as the channel's id and name.
		String channel = preferences.getString("channel", getPackageName());
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating an existing channel again adds nothing, so it is done for each message.
		manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
		// Null when the app has no launcher activity.
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		Notification notification = new Notification.Builder(this, channel)
				.setSmallIcon(preferences.getInt("icon", android.R.drawable.stat_notify_chat))
				.setContentTitle(preferences.getString("title", getApplicationInfo().loadLabel(getPackageManager()).toString()))
				.setContentText(message).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE)).build();
		// Fixed id 1: each message replaces the one shown before instead of adding another.
		manager.notify(1, notification);
	}
}
