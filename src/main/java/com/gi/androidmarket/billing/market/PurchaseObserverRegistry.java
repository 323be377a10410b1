package com.gi.androidmarket.billing.market;

/**
 * Registers an observer for the billing results for as long as the app runs; registering the same
 * observer again changes nothing. The observers are the ones ResponseHandler serves.
 */
public final class PurchaseObserverRegistry {

	private PurchaseObserverRegistry() {
	}

	public static void register(BillingObserver observer) {
		// A second registration of the same observer adds nothing; the observer stays until it is
		// unregistered or its activity finishes.
		ResponseHandler.register(observer);
	}
}
