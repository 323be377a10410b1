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
		public static final int video_dialog = R.layout.video_dialog;
		public static final int send_me = R.layout.send_me;
	}

	public static final class ViewIds {
		public static final int iap_message = R.id.iap_message;
		public static final int buy_confirmation_buy_again = R.id.buy_confirmation_buy_again;
		public static final int buy_confirmation_cancel = R.id.buy_confirmation_cancel;
		public static final int restore_transactions_image = R.id.restore_transactions_image;
		public static final int dialog_close_button = R.id.dialog_close_button;
		public static final int play_video_button = R.id.play_video_button;
		public static final int generate_video_button = R.id.generate_video_button;
		public static final int ad_container = R.id.ad_container;
		public static final int capture_area = R.id.capture_area;
		public static final int main_image = R.id.main_image;
		public static final int overlay_image = R.id.overlay_image;
		public static final int control_panel = R.id.control_panel;
		public static final int button_bar = R.id.button_bar;
		public static final int share_button = R.id.share_button;
		public static final int close_button = R.id.close_button;
	}

	public static final class StringIds {
		public static final int buy_confirmation_message = R.string.buy_confirmation_message;
		public static final int error_purchase_message = R.string.error_purchase_message;
		public static final int error_billing_unavailable = R.string.error_billing_unavailable;
		public static final int purchase_completed = R.string.purchase_completed;
		public static final int app_name = R.string.app_name;
		public static final int market_reference = R.string.market_reference;
		public static final int share_message = R.string.share_message;
	}

	public static final class layout {
		public static final int activity_video_play = R.layout.activity_video_play;
		public static final int dialog_video_progress = R.layout.dialog_video_progress;
	}

	public static final class id {
		public static final int btn_close = R.id.btn_close;
		public static final int video_container = R.id.video_container;
		public static final int pb_progress = R.id.pb_progress;
	}

	public static final class string {
		public static final int video_cancelled = R.string.video_cancelled;
	}
}
