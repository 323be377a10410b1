package com.gi.androidmarket.billing;

/**
 * One verified order of the store's signed purchase data.
 */
public class PurchaseData extends PurchaseInfo implements ResultInfo {

	private final String itemId;
	/**
	 * Security fills this from the order's purchaseToken; it is null when the order has none.
	 */
	private final String subscription;

	/**
	 * @param itemId the product id of the order
	 * @param subscription the subscription's purchase token, null for a one-time item
	 */
	public PurchaseData(String itemId, String subscription) {
		this.itemId = itemId;
		this.subscription = subscription;
	}

	public String getItemId() {
		return itemId;
	}

	public String getSubscription() {
		return subscription;
	}
}
