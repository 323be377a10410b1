package com.gi.androidmarket.billing.market;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gi.androidmarket.billing.PurchaseData;
import com.gi.androidutilities.debug.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Hands the billing results on to every registered observer, each on its own handler. An observer
 * whose activity is finishing is dropped.
 */
public final class ResponseHandler {

	/**
	 * Keeps registration order, which sets the delivery order and the choice of buy page opener; a
	 * duplicate is never added twice.
	 */
	private static final LinkedHashSet<BillingObserver> observers = new LinkedHashSet<BillingObserver>();

	private ResponseHandler() {
	}

	private abstract static class Call {
		abstract void to(BillingObserver observer);
	}

	public static synchronized void register(BillingObserver observer) {
		observers.add(observer);
	}

	public static synchronized void unregister(BillingObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Observers without an activity are never dropped here. A copy is returned so that posting
	 * runs outside the lock.
	 */
	private static synchronized ArrayList<BillingObserver> liveObservers() {
		for (Iterator<BillingObserver> it = observers.iterator(); it.hasNext();) {
			BillingObserver observer = it.next();
			if (observer.activity != null && observer.activity.isFinishing()) {
				it.remove();
			}
		}
		return new ArrayList<BillingObserver>(observers);
	}

	private static void send(final Call call) {
		for (final BillingObserver observer : liveObservers()) {
			// Each call runs later on the observer's own handler. By then the observer may already
			// be unregistered.
			observer.handler.post(new Runnable() {
				@Override
				public void run() {
					call.to(observer);
				}
			});
		}
	}

	public static void checkBillingSupportedResponse(final boolean supported, final String type) {
		send(new Call() {
			@Override
			void to(BillingObserver observer) {
				observer.onBillingSupported(supported, type);
			}
		});
	}

	/** Brackets the orders of one signed payload; each order is handed on as it is read. */
	public static void beginPurchaseUpdates() {
	}

	public static void endPurchaseUpdates() {
	}

	public static void purchaseResponse(Context context, final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload, final int startId,
			final String notificationId, final PurchaseData purchaseData) {
		send(new Call() {
			@Override
			void to(BillingObserver observer) {
				observer.onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload, startId,
						notificationId, purchaseData);
			}
		});
	}

	/** Opens the buy page through the first observer that has an activity, else the first one. */
	public static void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		BillingObserver opener = null;
		for (BillingObserver observer : liveObservers()) {
			// Prefers the first observer with an activity; otherwise takes the first registered.
			if (opener == null || (opener.activity == null && observer.activity != null)) {
				opener = observer;
			}
		}
		if (opener == null) {
			Logger.error("ResponseHandler", "no observer to open the buy page");
			return;
		}
		opener.startBuyPageActivity(pendingIntent, intent);
	}

	public static void purchaseResponseCodeReceived(Context context, final BillingService.PurchaseRequest request,
			final Consts.ResponseCode responseCode) {
		send(new Call() {
			@Override
			void to(BillingObserver observer) {
				observer.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	public static void restoreResponseCodeReceived(Context context, final BillingService.RestoreRequest request,
			final Consts.ResponseCode responseCode) {
		send(new Call() {
			@Override
			void to(BillingObserver observer) {
				observer.onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
