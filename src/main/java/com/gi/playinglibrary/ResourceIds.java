package com.gi.playinglibrary;

/**
 * The library's resource ids under the two naming schemes its screens use
 * (LayoutIds/ViewIds/StringIds and layout/id/string); each hands on the R value.
 */
public final class ResourceIds {

	private ResourceIds() {
	}

	public static final class LayoutIds {
		public static final int activity_inapp = R.layout.activity_inapp;
		public static final int restore_transactions = R.layout.restore_transactions;
	}

	public static final class ViewIds {
		public static final int iap_message = R.id.iap_message;
		public static final int buy_confirmation_buy_again = R.id.buy_confirmation_buy_again;
		public static final int buy_confirmation_cancel = R.id.buy_confirmation_cancel;
		public static final int restore_transactions_image = R.id.restore_transactions_image;
	}

	public static final class StringIds {
		public static final int buy_confirmation_message = R.string.buy_confirmation_message;
		public static final int error_purchase_message = R.string.error_purchase_message;
		public static final int error_billing_unavailable = R.string.error_billing_unavailable;
		public static final int purchase_completed = R.string.purchase_completed;
	}

	public static final class layout {
	}

	public static final class id {
	}

	public static final class string {
	}
}
