// Stand-in for the store app's billing service (Market billing v2), for tests and the start
// command: the binder the store hands to the app's bind, answering CHECK_BILLING_SUPPORTED,
// REQUEST_PURCHASE, GET_PURCHASE_INFORMATION, RESTORE_TRANSACTIONS and CONFIRM_NOTIFICATIONS, with
// its results sent as the store's broadcasts. It answers unpaid: a purchase ends as cancelled by
// the user, unless a test's own call grants the item; the purchase data comes with no signature.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class StoreBillingService extends IMarketBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_DEVELOPER_ERROR = 5;

	private final Context context;
	private final Set<String> grantedItems = new HashSet<String>();
	/** The purchased orders by notification id. */
	private final LinkedHashMap<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final Set<String> unconfirmed = new HashSet<String>();
	private boolean billingSupported = true;
	private long lastRequestId;

	public StoreBillingService(Context context) {
		this.context = context;
	}

	public void setBillingSupported(boolean supported) {
		billingSupported = supported;
	}

	/** The next purchase of the item is paid. */
	public void grantPurchase(String itemId) {
		grantedItems.add(itemId);
	}

	/** True once the app confirmed the notification of a purchase of the item. */
	public boolean isConfirmed(String itemId) throws JSONException {
		for (String notificationId : orders.keySet()) {
			if (orders.get(notificationId).getString("productId").equals(itemId) && !unconfirmed.contains(notificationId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		int code = RESULT_DEVELOPER_ERROR;
		if (method != null && packageName != null && request.getInt("API_VERSION") == 2) {
			try {
				code = answer(method, packageName, request, response);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		response.putInt("RESPONSE_CODE", code);
		return response;
	}

	private int answer(String method, String packageName, Bundle request, Bundle response) throws JSONException {
		if (method.equals("CHECK_BILLING_SUPPORTED")) {
			return billingSupported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
		}
		long requestId = ++lastRequestId;
		if (method.equals("REQUEST_PURCHASE")) {
			String itemId = request.getString("ITEM_ID");
			if (itemId == null) {
				return RESULT_DEVELOPER_ERROR;
			}
			// The store runs its checkout only once the app starts this intent; here the outcome
			// is broadcast at once, whether or not it is started.
			Intent buyPage = new Intent("com.android.vending.billing.BUY_PAGE").setPackage("com.android.vending");
			response.putParcelable("PURCHASE_INTENT",
					PendingIntent.getActivity(context, (int) requestId, buyPage, PendingIntent.FLAG_IMMUTABLE));
			if (!grantedItems.remove(itemId)) {
				sendResponseCode(packageName, requestId, RESULT_USER_CANCELED);
			} else {
				String notificationId = "notification-" + requestId;
				JSONObject order = new JSONObject().put("notificationId", notificationId)
						.put("orderId", "order-" + requestId).put("packageName", packageName).put("productId", itemId)
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0);
				orders.put(notificationId, order);
				unconfirmed.add(notificationId);
				sendResponseCode(packageName, requestId, RESULT_OK);
				send(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId),
						packageName);
			}
		} else if (method.equals("GET_PURCHASE_INFORMATION") || method.equals("RESTORE_TRANSACTIONS")) {
			String[] notifyIds = method.equals("RESTORE_TRANSACTIONS") ? orders.keySet().toArray(new String[0])
					: request.getStringArray("NOTIFY_IDS");
			if (notifyIds == null || !request.containsKey("NONCE")) {
				return RESULT_DEVELOPER_ERROR;
			}
			JSONArray found = new JSONArray();
			for (String notificationId : notifyIds) {
				if (orders.containsKey(notificationId)) {
					found.put(orders.get(notificationId));
				}
			}
			sendPurchaseState(packageName, new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", found));
			sendResponseCode(packageName, requestId, RESULT_OK);
		} else if (method.equals("CONFIRM_NOTIFICATIONS")) {
			String[] notifyIds = request.getStringArray("NOTIFY_IDS");
			if (notifyIds == null) {
				return RESULT_DEVELOPER_ERROR;
			}
			for (String notificationId : notifyIds) {
				unconfirmed.remove(notificationId);
			}
			sendResponseCode(packageName, requestId, RESULT_OK);
		} else {
			return RESULT_DEVELOPER_ERROR;
		}
		response.putLong("REQUEST_ID", requestId);
		return RESULT_OK;
	}

	private void sendPurchaseState(String packageName, JSONObject data) {
		send(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", data.toString())
				.putExtra("inapp_signature", ""), packageName);
	}

	private void sendResponseCode(String packageName, long requestId, int code) {
		send(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
				.putExtra("response_code", code), packageName);
	}

	private void send(Intent intent, String packageName) {
		context.sendBroadcast(intent.setPackage(packageName));
	}
}
