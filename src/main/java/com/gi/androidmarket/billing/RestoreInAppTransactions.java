/*
 * Activity that restores earlier purchases and then moves on. onCreate gets a BillingService,
 * registers a RestoreObserver and checks billing support. When in-app billing is supported, the
 * observer asks the service to restore all transactions, and each restored purchase is passed to
 * onProductRestored. The restore response, whether it succeeds or not, and the OK button of the
 * warning dialogs all end in finishRestore. finishRestore calls onRestoreFinished (by default
 * openNextActivity), unbinds and finishes the activity. A null service skips the restore
 * altogether.
 */
package com.gi.androidmarket.billing;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.gi.androidmarket.billing.errors.BillingException;
import com.gi.androidmarket.billing.exception.RestoreItemException;
import com.gi.androidmarket.billing.market.BillingObserver;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.Consts;
import com.gi.androidmarket.billing.market.ResponseHandler;
import com.gi.androidutilities.debug.log.Logger;

import java.util.ArrayList;

/***
 * Responsable de restaurar las compras dentro de la app usando ANDROID MARKET.
 */
public abstract class RestoreInAppTransactions extends AndroidMarketInApp
{
	private RestoreObserver observer;

	
	/**** <b>Activity Events</b> ****************************************************************/

	/** At creation, bind the billingService and check billing support */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// Set up communications with the BillingService
		handler = new Handler();
		observer = new RestoreObserver(handler);
		billingService = createBillingService();
		// With no service nothing can be restored, so the next activity opens at once. The return
		// keeps the lines below from dereferencing null, and there is nothing to unbind.
		if (billingService == null) { onRestoreFinished(); finish(); return; }
		billingService.attachContext(this);
		
		ResponseHandler.register(observer);
		
		if ( !billingService.checkBillingSupported() )
			showDialog(1);
	}

	public void setBuyView(View view) {}
	

	//******************************************************************************************//

	/**** <b>Billing Interaction Code</b> *******************************************************/

	/** The positive button of the dialogs finishes the restore */
	@Override
	protected DialogInterface.OnClickListener createPositiveListener() {
		// Replaces the base class's null listener, so pressing OK on dialogs built by
		// buildAlertDialog ends the restore instead of leaving this activity open.
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finishRestore();
			}
		};
	}

	/**
	 * onRestoreFinished runs first, so the next activity is opened before this one unbinds and
	 * finishes.
	 */
	protected void finishRestore() {
		onRestoreFinished();
		billingService.unbindFromService();
		finish();
	}

	public class RestoreObserver extends BillingObserver {

		public RestoreObserver(Handler handler) {
			super(RestoreInAppTransactions.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			Logger.infoTagged("AndroidMarket", "RestoreTransactions", "supported: " + supported);

        	// Uses the same type rule as buying, except that "subs" is ignored. Only a supported
        	// "inapp" or null type starts the restore. Unsupported billing shows dialog 2, whose
        	// OK button then ends the restore.
        	if (type != null && !type.equals("inapp")) {
        		if (!type.equals("subs"))
        			showDialog(3);
        	}
        	else if (supported) {
    			restorePurchases();
        	}
        	else showDialog(2);
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String signedData, int quantity, long purchaseTime,
				String developerPaload, int startId, String signature, PurchaseData purchaseData) {
			Logger.infoTagged("AndroidMarket", "RestoreTransactions", "Restaurando -> "+purchaseData.getItemId()+(purchaseData.getSubscription()!=null?purchaseData.getSubscription() : "NoSuscription"));

			// A failing item is logged and dropped, so later purchases delivered through this
			// callback are still restored.
			try {
				ArrayList<String> signatures = new ArrayList<String>();

				restoreItem(signedData, quantity, purchaseData);

				signatures.add(signature);
			} catch (IllegalArgumentException e) {
				Logger.debugTagged("AndroidMarket", "RestoreTransactions", "Error: no se notificara un pedido");
			} catch (RestoreItemException e) {
				Logger.debugTagged("AndroidMarket", "RestoreTransactions", "Error: no se notificara un pedido");
			}
		}

		@Override
		public void onRequestPurchaseResponse(final BillingService.PurchaseRequest request, final Consts.ResponseCode responseCode) {}

		/**
		 * This is called when we receive a response code from Android Market for a RestoreTransactions request that we made.
		 * Either way the restore is finished afterwards.
		 */
		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreRequest request, Consts.ResponseCode responseCode) {
			// Both branches finish the restore. Only RESULT_OK first marks db_initialized in this
			// activity's private preferences and calls onRestoreSuccess.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Logger.debugTagged("AndroidMarket", "RestoreTransactions", "completed RestoreTransactions request");
				// Records that the transactions have been restored.
				SharedPreferences.Editor edit = RestoreInAppTransactions.this.getPreferences(MODE_PRIVATE).edit();
				edit.putBoolean("db_initialized", true);
				edit.commit();

				onRestoreSuccess();
				finishRestore();
			} else {
				Logger.debugTagged("AndroidMarket", "RestoreTransactions", "RestoreTransactions error: " + responseCode);
				finishRestore();
			}
		}

	}

	/**
	 * Requests the restoration of all transactions.
	 */
	private void restorePurchases() {
		getPreferences(MODE_PRIVATE).getBoolean("db_initialized", false);
		billingService.restoreTransactions();
	}

	protected void restoreItem(String signedData, int quantity, PurchaseData purchaseData) throws RestoreItemException {
		// Wraps the subclass's BillingException in RestoreItemException, which the observer's
		// catch handles.
		try { onProductRestored(signedData, quantity, purchaseData); } catch (BillingException e) { throw new RestoreItemException(e); }
	}

	/** Null when there is no billing: the restore is skipped and the next activity opens. */
	protected BillingService createBillingService() { return getBillingService(); }

	protected void onRestoreFinished() { openNextActivity(); }
	
	protected void onRestoreSuccess() { markSyncSuccessful(); }

	protected abstract void onProductRestored(String product, int quantity, ResultInfo opResultInfo) throws BillingException;

	protected abstract BillingService getBillingService();

	protected abstract void openNextActivity();

	protected abstract void markSyncSuccessful();
}
