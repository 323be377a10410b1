package com.gi.playinglibrary.billing;

import android.os.Handler;
import android.os.Looper;

import com.gi.androidmarket.billing.PurchaseData;
import com.gi.androidmarket.billing.market.BillingObserver;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.Consts;
import com.gi.androidutilities.debug.log.Logger;

/**
 * Holds the app-wide purchase observer: it follows the billing results while the app runs and
 * logs them; granting an item is left to the buy screen.
 */
public final class PlayingBillingManager {

	private static BillingObserver purchaseObserver;

	private PlayingBillingManager() {
	}

	/**
	 * Synchronized so that concurrent first calls build only one observer; every later call
	 * returns that same one.
	 */
	public static synchronized BillingObserver getPurchaseObserver() {
		if (purchaseObserver == null) {
			// The handler is bound to the main looper, so these callbacks arrive on the UI thread
			// whichever thread first asks.
			purchaseObserver = new BillingObserver(null, new Handler(Looper.getMainLooper())) {
				@Override
				public void onBillingSupported(boolean supported, String type) {
					Logger.info("PlayingBillingManager", "billing supported: " + supported + " " + type);
				}

				@Override
				public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String signedData, int quantity,
						long purchaseTime, String developerPayload, int startId, String signature, PurchaseData purchaseData) {
					// Reads the item id from purchaseData, so this expects a non-null
					// purchaseData.
					Logger.info("PlayingBillingManager", purchaseData.getItemId() + ": " + purchaseState);
				}

				@Override
				public void onRequestPurchaseResponse(BillingService.PurchaseRequest request, Consts.ResponseCode responseCode) {
					Logger.info("PlayingBillingManager", request.itemId + ": " + responseCode);
				}

				@Override
				public void onRestoreTransactionsResponse(BillingService.RestoreRequest request, Consts.ResponseCode responseCode) {
					Logger.info("PlayingBillingManager", "restore: " + responseCode);
				}
			};
		}
		return purchaseObserver;
	}
}
