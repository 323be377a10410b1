package com.gi.playinglibrary.markets.ci;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gi.expansionfileslibrary.model.ExpansionFile;
import com.gi.playinglibrary.Markets;
import com.gi.playinglibrary.R;
import com.gi.pushlibrary.c2dm.C2DMReceiver;
import com.gi.pushlibrary.config.PushConfig;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Splash of the Google Play editions: registers for push messages and, for an edition with
 * expansion files, starts the game only when they are in place. A missing file can only be
 * downloaded by a licensed copy: the store's licence check decides, and while it refuses the
 * splash says so and offers the store page.
 */
public abstract class GooglePlaySplash extends MarketSplash {

	protected GooglePlaySplash(boolean premium) {
		super(Markets.Store.Google, premium);
	}

	public abstract boolean usesExpansionFiles();

	public abstract String getAppId();

	public abstract PushConfig createPushConfig();

	public abstract String getPushSenderId();

	public abstract String getPushChannel();

	/**
	 * By default there are none, so mayStart finds nothing missing and the game starts at once.
	 */
	protected ExpansionFile[] getExpansionFiles() {
		return new ExpansionFile[0];
	}

	/** The app's licensing key, for the check before a download. */
	protected String getPublicKey() {
		// Only read when an expansion file is missing.
		return null;
	}

	@Override
	protected boolean mayStart() {
		// Registers on every start, before the files are checked, so it runs even when the game
		// does not start.
		C2DMReceiver.register(this, getPushSenderId(), getAppId(), getPushChannel(), createPushConfig());
		if (usesExpansionFiles()) {
			// One missing file is enough: the check starts once, and the remaining files are not
			// looked at.
			for (ExpansionFile file : getExpansionFiles()) {
				if (!file.isPresent(this)) {
					// Only a refusal is handled here, and it may come after the splash is
					// finishing.
					new LicenseChecker(this, getPublicKey()).checkAccess(new LicenseCheckerCallback() {
						@Override
						public void dontAllow() {
							showNotLicensed();
						}
					});
					// false keeps onCreate from loading the config, so this splash starts no game.
					return false;
				}
			}
		}
		return true;
	}

	private void showNotLicensed() {
		// The licence answer can arrive after the user has left, and then no dialog is shown.
		if (isFinishing())
			return;
		new AlertDialog.Builder(this).setTitle(getTitleResource()).setMessage(R.string.expansion_not_licensed)
				.setPositiveButton(R.string.expansion_open_store, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl())));
						// Both opening the store and cancelling end the splash without starting
						// the game.
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
