package com.gi.androidmarket.billing.market;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.gi.androidmarket.billing.PurchaseData;
import com.gi.androidutilities.debug.log.Logger;

/**
 * Receives the store's billing results, on its handler's thread. Registered with ResponseHandler;
 * the activity, when given, opens the store's buy page, and the observer stops receiving once it
 * finishes.
 */
public abstract class BillingObserver {

	/**
	 * May be null. The buy page then opens through pendingIntent.send(), and ResponseHandler never
	 * drops the observer as finishing.
	 */
	protected final Activity activity;
	protected final Handler handler;

	public BillingObserver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String signedData, int quantity,
			long purchaseTime, String developerPayload, int startId, String signature, PurchaseData purchaseData);

	public abstract void onRequestPurchaseResponse(BillingService.PurchaseRequest request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreRequest request, Consts.ResponseCode responseCode);

	/** Opens the store's buy page from the activity, or sends its intent when there is none. */
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			if (activity != null) {
				// The three zeros add and change no intent flags.
				activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
			} else {
				pendingIntent.send();
			}
		} catch (IntentSender.SendIntentException | PendingIntent.CanceledException e) {
			// A failure is only logged; no billing callback follows it.
			Logger.error("BillingObserver", "cannot open the buy page: " + e);
		}
	}
}
