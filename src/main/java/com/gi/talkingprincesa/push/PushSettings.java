package com.gi.talkingprincesa.push;

import android.content.Context;

import com.gi.pushlibrary.config.PushConfig;
import com.gi.talkingprincesa.R;

/**
 * This app's push settings: the sender account its messages come from, the channel they are
 * shown in, and how they look.
 */
public class PushSettings {

	private static final String SENDER_ID = "push@talkingprincess.example";
	private static final String CHANNEL = "talkingprincess";

	public PushConfig createPushConfig(Context context) {
		return new PushConfig(context.getString(R.string.app_name), android.R.drawable.stat_notify_chat);
	}

	public String getSenderId() {
		return SENDER_ID;
	}

	public String getChannel() {
		return CHANNEL;
	}
}
