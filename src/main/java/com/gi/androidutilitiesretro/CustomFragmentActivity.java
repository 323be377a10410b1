package com.gi.androidutilitiesretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gi.androidutilitiesretro.gui.dialog.DialogButton;
import com.gi.androidutilitiesretro.gui.dialog.DialogImage;

import java.util.List;

/**
 * Base activity of the library screens: keeps the activity last created as the current one and
 * itself as the context its subclasses use, lets a subclass act on numbered actions and events,
 * and shows the screens' dialogs.
 */
public abstract class CustomFragmentActivity extends Activity {

	/** The activity last created; subclasses set it in onCreate. */
	public static Activity currentActivity;

	/** The screen that plays; subclasses set it in onCreate. */
	protected static Activity instance;

	/**
	 * Both are set to this in onCreate and are null before it.
	 */
	protected Context context;
	protected Activity activity;

	private Dialog customDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
	}

	/**
	 * Acts on the numbered action.
	 *
	 * @return true when the action was handled; this base handles none
	 */
	public boolean handleAction(int id) {
		return false;
	}

	/**
	 * Acts on the numbered event.
	 *
	 * @return true when the event was handled; this base handles none
	 */
	public boolean onEvent(int eventId) {
		return false;
	}

	/**
	 * Shows the layout as a dialog in the theme: each button's view gets its listener, each
	 * image's view is hidden or gets its image (or background). others stands for further parts
	 * of the dialog; none are handed in. A cancelable dialog closes with the back key.
	 */
	public void showCustomDialog(int theme, List<DialogButton> buttons, List<?> others, List<DialogImage> images,
			int layoutResId, boolean cancelable) {
		// Any earlier custom dialog is closed first, so at most one shows at a time.
		dismissCustomDialog();
		Dialog dialog = new Dialog(this, theme);
		dialog.setContentView(layoutResId);
		dialog.setCancelable(cancelable);
		if (buttons != null)
			for (DialogButton button : buttons) {
				View view = dialog.findViewById(button.getViewId());
				// An id that the layout lacks is skipped quietly, for buttons and for images
				// alike.
				if (view != null)
					view.setOnClickListener(button.getListener());
			}
		if (images != null)
			for (DialogImage image : images) {
				View view = dialog.findViewById(image.getViewId());
				if (view == null)
					continue;
				switch (image.getMode()) {
				case GONE:
					view.setVisibility(View.GONE);
					break;
				case SRC:
					((ImageView) view).setImageResource(image.getResId());
					break;
				case BACKGROUND:
					view.setBackgroundResource(image.getResId());
					break;
				}
			}
		// Kept so that dismissCustomDialog can close it later.
		customDialog = dialog;
		dialog.show();
	}

	/** Closes the dialog of showCustomDialog, if one shows. */
	public void dismissCustomDialog() {
		if (customDialog != null && customDialog.isShowing())
			customDialog.dismiss();
		// Cleared even when the dialog was no longer showing.
		customDialog = null;
	}

	/** Shows a message with a title and an OK button. */
	public void showInfoDialog(int titleResId, int messageResId) {
		// A null listener leaves the OK button only to close the dialog.
		new AlertDialog.Builder(this).setTitle(titleResId).setMessage(messageResId)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
