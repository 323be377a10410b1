package com.gi.androidmarket.billing.market;

/**
 * Values of the store's billing protocol (version 2).
 */
public final class Consts {

	/** Returned when a request got no id from the store. */
	public static final long INVALID_REQUEST_ID = -1;

	private Consts() {
	}

	/** The store's response codes, in their wire order (0 to 6). */
	public enum ResponseCode {
		/**
		 * The declaration order is the wire code, RESULT_OK being 0; reordering or inserting
		 * changes every code.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/** The code sent as the given number; an unknown number is RESULT_ERROR. */
		public static ResponseCode fromOrdinal(int ordinal) {
			ResponseCode[] values = values();
			// Numbers out of range, such as 7 or -1, give RESULT_ERROR, never RESULT_OK.
			return ordinal >= 0 && ordinal < values.length ? values[ordinal] : RESULT_ERROR;
		}
	}

	/** The state of an order, in its wire order (0 to 3). */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED,
		EXPIRED;

		/** The state sent as the given number; an unknown number is CANCELED, never PURCHASED. */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			// Numbers out of range, such as 4, give CANCELED, so an unexpected value never grants
			// an item.
			return index >= 0 && index < values.length ? values[index] : CANCELED;
		}
	}
}
