package com.gi.playinglibrary.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.gi.playinglibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlayingBillingAgreeActivityTest {

	private static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";

	private Application app;
	private StoreBillingService store;
	private ActivityController<PlayingBillingAgreeActivity> controller;
	private int startId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		store = new StoreBillingService(app);
		// Binding to the store action connects to this fake StoreBillingService.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), store);
		// Robolectric does not register the manifest's receivers from the binary manifest: the same filter.
		IntentFilter filter = new IntentFilter("com.android.vending.billing.IN_APP_NOTIFY");
		filter.addAction("com.android.vending.billing.RESPONSE_CODE");
		filter.addAction("com.android.vending.billing.PURCHASE_STATE_CHANGED");
		// Exported, so broadcasts sent on the store's behalf reach the receiver.
		app.registerReceiver(new PlayingBillingReceiver(), filter, Context.RECEIVER_EXPORTED);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		new PlayingBillingService().onServiceDisconnected(null);
	}

	private PlayingBillingAgreeActivity open() {
		Bundle extras = new Bundle();
		extras.putString("In_App_Id", "remove_ads");
		extras.putString("In_App_Name", "No ads");
		// %@ is replaced by the price and its currency, as the first test checks.
		extras.putString("In_App_Message", "No more ads for %@");
		extras.putString("In_App_Price", "1,99");
		controller = Robolectric.buildActivity(PlayingBillingAgreeActivity.class,
				new Intent(app, PlayingBillingAgreeActivity.class).putExtra("playing_extras", extras)).setup();
		settle();
		return controller.get();
	}

	/** Runs the main looper and the billing services that the store's broadcasts start. */
	private void settle() {
		for (;;) {
			// Each service run may send broadcasts that start further services, so the loop
			// repeats until none is started.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			if (started == null) {
				return;
			}
			// startId keeps rising across the whole test.
			Robolectric.buildService(PlayingBillingService.class, started).create().startCommand(0, ++startId);
		}
	}

	private PlayingBillingAgreeActivity buy() {
		PlayingBillingAgreeActivity activity = open();
		activity.findViewById(R.id.buy_confirmation_buy_again).performClick();
		settle();
		return activity;
	}

	private boolean subscriptionStored() {
		// A grant is stored under this key, so its absence means no grant.
		return app.getSharedPreferences("talking_preferences", 0).contains("talking_suscription");
	}

	@Test
	public void unpaidPurchaseEndsWithoutGrant() {
		PlayingBillingAgreeActivity activity = buy();

		assertEquals("No more ads for 1,99 €",
				((TextView) activity.findViewById(R.id.iap_message)).getText().toString());
		assertEquals("com.android.vending.billing.BUY_PAGE",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertFalse(activity.isFinishing());
		assertNotEquals(9809, shadowOf(activity).getResultCode());
		assertFalse(subscriptionStored());
	}

	@Test
	public void purchaseGrantedInTheStoreIsRefusedAtTheSignatureCheck() throws Exception {
		store.grantPurchase("remove_ads");
		PlayingBillingAgreeActivity activity = buy();

		Intent answer = null;
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			if (broadcast.getAction().equals("com.android.vending.billing.PURCHASE_STATE_CHANGED")) {
				answer = broadcast;
			}
		}
		// The store did send signed data naming the product, so the refusal comes after it.
		assertTrue(answer.getStringExtra("inapp_signed_data").contains("remove_ads"));
		assertFalse(activity.isFinishing());
		assertNotEquals(9809, shadowOf(activity).getResultCode());
		assertFalse(subscriptionStored());
		// The refused purchase is not confirmed back to the store.
		assertFalse(store.isConfirmed("remove_ads"));
	}

	@Test
	public void withoutStoreTheDialogReportsTheProblemAtTheLocalizedUrl() {
		// With nothing to bind to, the activity shows its problem dialog.
		shadowOf(app).declareActionUnbindable(BIND);
		// The Spanish locale selects the es/es report address checked below.
		Locale.setDefault(new Locale("es", "ES"));
		PlayingBillingAgreeActivity activity = open();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, report.getAction());
		assertEquals("https://support.example/es/es/in-app-report", report.getDataString());
	}

	@Test
	public void unsupportedBillingEndsTheScreen() {
		// When the store reports billing as unsupported, the activity ends with RESULT_CANCELED.
		store.setBillingSupported(false);
		PlayingBillingAgreeActivity activity = open();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
