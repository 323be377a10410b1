package com.gi.androidmarket.billing.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	/**
	 * One order per state, with notificationId "n" followed by the state.
	 */
	private static String data(long nonce, int... states) {
		StringBuilder orders = new StringBuilder();
		for (int state : states) {
			orders.append(orders.length() == 0 ? "" : ",").append("{\"notificationId\":\"n").append(state)
					.append("\",\"productId\":\"remove_ads\",\"purchaseTime\":1,\"purchaseState\":").append(state).append('}');
		}
		return "{\"nonce\":" + nonce + ",\"orders\":[" + orders + "]}";
	}

	@Test
	public void unsignedDataKeepsOnlyOrdersThatAreNotPurchases() {
		// A fresh nonce passes the nonce check. Of states 0 and 2, only the order with state 2 is
		// kept.
		String data = data(Security.generateNonce(), 0, 2);
		ArrayList<Security.VerifiedPurchase> orders = Security.verifyPurchase(data, "", null);

		assertEquals(1, orders.size());
		assertEquals(Consts.PurchaseState.REFUNDED, orders.get(0).purchaseState);
		// Its nonce is used up: the same data again is refused.
		assertNull(Security.verifyPurchase(data, "", null));
		// Malformed JSON gives null.
		assertNull(Security.verifyPurchase("{", "", null));
	}
}
