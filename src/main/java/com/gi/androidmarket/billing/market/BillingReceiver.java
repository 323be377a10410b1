package com.gi.androidmarket.billing.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gi.androidutilities.debug.log.Logger;

/**
 * Receives the store's billing broadcasts and starts the app's billing service with them: a
 * purchase notification asks it for the purchase information, the response codes and the signed
 * purchase data are handed on as they came.
 */
public abstract class BillingReceiver extends BroadcastReceiver {

	/** The app's BillingService subclass. */
	protected abstract Class<?> getServiceClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			// A notification becomes the command that asks the service for the purchase
			// information. The service must handle this action string.
			action = "com.example.subscriptions.GET_PURCHASE_INFORMATION";
		} else if (!"com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)
				&& !"com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// Any other action is dropped without starting the service.
			Logger.warn("BillingReceiver", "unexpected action: " + action);
			return;
		}
		Intent command = new Intent(action);
		command.setClass(context, getServiceClass());
		// All extras of the broadcast are copied, so the service reads them under the keys the
		// store used.
		command.putExtras(intent);
		context.startService(command);
	}
}
