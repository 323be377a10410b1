/*
 * Shows a titleless dialog with the loading layout that never closes on an outside touch; it is
 * cancelable, back key included, only when a cancel listener is given.
 */
package com.zaldenia.playads.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.zaldenia.playads.util.Res;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, DialogInterface.OnCancelListener listener) {
		super(context, listener != null, listener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.layoutId(context, "al_dialog_loading"));
		setCanceledOnTouchOutside(false);
	}

}
