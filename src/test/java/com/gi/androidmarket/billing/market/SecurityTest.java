package com.gi.androidmarket.billing.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	private static String data(long nonce, int... states) {
		StringBuilder orders = new StringBuilder();
		for (int state : states) {
			orders.append(orders.length() == 0 ? "" : ",").append("{\"notificationId\":\"n").append(state)
					.append("\",\"productId\":\"remove_ads\",\"purchaseTime\":1,\"purchaseState\":").append(state).append('}');
		}
		return "{\"nonce\":" + nonce + ",\"orders\":[" + orders + "]}";
	}

	@Test
	public void signedDataIsAcceptedOnceWithItsKey() throws Exception {
		KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String publicKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
		String data = data(Security.generateNonce(), 0);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

		assertNull(Security.verifyPurchase(data, signature, null));
		assertNull(Security.verifyPurchase(data, signature, "not a key"));
		assertEquals(Consts.PurchaseState.PURCHASED, Security.verifyPurchase(data, signature, publicKey).get(0).purchaseState);
		// Its nonce is used up: the same data again is refused.
		assertNull(Security.verifyPurchase(data, signature, publicKey));
	}

	@Test
	public void unsignedDataKeepsOnlyOrdersThatAreNotPurchases() {
		ArrayList<Security.VerifiedPurchase> orders = Security.verifyPurchase(data(Security.generateNonce(), 0, 2), "", null);

		assertEquals(1, orders.size());
		assertEquals(Consts.PurchaseState.REFUNDED, orders.get(0).purchaseState);
		assertNull(Security.verifyPurchase(data(12345L, 2), "", null));
		assertNull(Security.verifyPurchase("{", "", null));
	}
}
