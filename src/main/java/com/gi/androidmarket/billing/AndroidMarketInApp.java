package com.gi.androidmarket.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.gi.androidmarket.R;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidutilities.debug.log.Logger;
import com.gi.androidutilitiesretro.CustomFragmentActivity;

import java.util.Locale;

/***
 * Permite hacer compras dentro de la app usando ANDROID MARKET.
 */
public abstract class AndroidMarketInApp extends CustomFragmentActivity
{
    protected BillingService billingService;
	protected Handler        handler;

    /**** <b>Activity Events</b> ****************************************************************/

    /** At creation, registers this activity as the current one */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        currentActivity = this;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
    	// Only ids 1 (billing check pending) and 2 (billing not supported) build a dialog here.
    	// Any other id, including the 3 that subclasses show, returns null.
    	switch (id) {
    	case 1: // billing support is being checked
            return buildAlertDialog(R.string.supported_checking_message_title, R.string.supported_checking_message);
    	case 2: // billing not supported
            return buildAlertDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
        default:
            return null;
    	}
	}

	@Override
	public boolean handleAction(int id) {
		return false;
	}

    //******************************************************************************************//

    /**** <b>Billing Interaction Code</b> *******************************************************/

    /**
     * Builds a non-cancelable warning dialog. The positive button uses <code>createPositiveListener()</code>,
     * the negative button opens the localized report URL.
     */
    protected Dialog buildAlertDialog(int titleId, int messageId) {
    	// The URL is localized and parsed once when the dialog is built. The report button's
    	// listener then reuses that Uri.
    	final String iUrl = localizeUrl(getString(R.string.const_url_in_app_report));
    	Logger.infoTagged("AndroidMarket", "AndroidMarketInApp", iUrl);
		final Uri uri = Uri.parse(iUrl);
		AlertDialog.Builder builder =
			new AlertDialog.Builder(this);
		builder
				.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, createPositiveListener())
				.setNegativeButton(R.string.const_report_problem_btn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					}
				);
        return builder.create();
    }

    protected DialogInterface.OnClickListener createPositiveListener() {
		// Returning null keeps an OK button that only dismisses the dialog. Subclasses override
		// this to act on OK.
		return null;
	}

	/**
     * Localizes the URL with the phone's current language and region
     * @param url The raw URL
     * @return A language-specific URL
     */
    private String localizeUrl(final String url) {
    	// Placeholders become the lowercased default language and country, so
    	// ".../%lang%/%region%" under Spanish-Spain gives ".../es/es". A locale with no country
    	// leaves an empty segment. A URL without placeholders is returned unchanged.
    	if (url.contains("%lang%") || url.contains("%region%")) {
            Locale mLocale = Locale.getDefault();
            return url.replace("%lang%", mLocale.getLanguage().toLowerCase()).replace("%region%", mLocale.getCountry().toLowerCase());
    	}
		return url;
    }
    
}
