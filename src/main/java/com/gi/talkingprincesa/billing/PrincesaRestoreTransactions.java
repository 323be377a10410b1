/*
 * Fills in the app-specific parts of the shared restore-transactions screen: the activity to open
 * next and the drawable used as its background.
 */
package com.gi.talkingprincesa.billing;

import com.gi.androidmarket.billing.ResultInfo;
import com.gi.androidmarket.billing.errors.BillingException;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.billing.PlayingRestoreTransactions;
import com.gi.talkingprincesa.Playing;
import com.gi.talkingprincesa.AppResources;

public class PrincesaRestoreTransactions extends PlayingRestoreTransactions {

	/**
	 * Playing is the activity class handed back to the library flow as the next one to show.
	 */
	@Override
	protected Class<? extends PlayingBaseActivity> getNextActivityClass() {
		return Playing.class;
	}

	@Override
	protected Integer getBackgroundResource() {
		return AppResources.Drawables.restoreBackground;
	}

	@Override
	protected void onProductRestored(String product, int quantity, ResultInfo opResultInfo) throws BillingException {
	}

	@Override
	protected BillingService getBillingService() {
		return null;
	}

}
