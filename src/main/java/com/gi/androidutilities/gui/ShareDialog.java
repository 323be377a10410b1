package com.gi.androidutilities.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers content to the apps that can send it, in the system's chooser dialog.
 */
public class ShareDialog {

	/**
	 * Opens the chooser, titled title, for an ACTION_SEND of type mimeType with the subject, the
	 * text and, when uri is not null, the stream at uri. The last three arguments are taken in the
	 * form the callers pass them; they change nothing here.
	 */
	public static void show(Activity activity, String title, String subject, String text, String mimeType,
			String uri, boolean option1, boolean option2, int option3) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(mimeType);
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, text);
		if (uri != null) {
			// The string is parsed as given; with null only the text is shared.
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		}
		// The chooser shows every time, even when the type has a default app.
		activity.startActivity(Intent.createChooser(send, title));
	}
}
