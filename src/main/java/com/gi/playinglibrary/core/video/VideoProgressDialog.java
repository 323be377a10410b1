/*
 * Shows progress in a dialog without a title: a progress bar from 0 to 100 that updateProgress
 * moves, and a close button that dismisses the dialog. Only the one-argument constructor applies a
 * translucent, title-less theme; the others use the theme or cancel settings they are given.
 */
package com.gi.playinglibrary.core.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.gi.playinglibrary.R;

public class VideoProgressDialog extends Dialog {
	
	private final static String TAG = VideoProgressDialog.class.getSimpleName();
	private ProgressBar pbProgress;

	public VideoProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public VideoProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	public VideoProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_video_progress);
		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		pbProgress.setMax(100);
		pbProgress.setProgress(0);
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * A call made before onCreate finds pbProgress null; the exception is logged and the call has
	 * no effect.
	 */
	public void updateProgress(int progress) {
		try {
			pbProgress.setProgress(progress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
