package com.gi.androidmarket.billing.market;

import android.text.TextUtils;
import android.util.Base64;

import com.gi.androidmarket.billing.PurchaseData;
import com.gi.androidutilities.debug.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Nonces for the store's purchase data, and the check of its signature: the data is accepted only
 * with a nonce this process made, and a purchase only with a signature the app's key verifies.
 */
public final class Security {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Holds only nonces of this process, so data answering a request from an earlier run is
	 * rejected.
	 */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	private Security() {
	}

	/** One order of the verified purchase data. */
	public static class VerifiedPurchase {
		public final Consts.PurchaseState purchaseState;
		public final String notificationId;
		public final String itemId;
		/**
		 * Always 1; the payload's orders carry no quantity read here.
		 */
		public final int quantity = 1;
		public final long purchaseTime;
		public final String developerPayload;
		public final PurchaseData purchaseData;

		VerifiedPurchase(Consts.PurchaseState purchaseState, String notificationId, String itemId, long purchaseTime,
				String developerPayload, PurchaseData purchaseData) {
			this.purchaseState = purchaseState;
			this.notificationId = notificationId;
			this.itemId = itemId;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
			this.purchaseData = purchaseData;
		}
	}

	/** A new random nonce, kept until the purchase data that carries it arrives. */
	public static long generateNonce() {
		long nonce = RANDOM.nextLong();
		// Locked because nonces are made, removed and checked from different threads.
		synchronized (knownNonces) {
			knownNonces.add(nonce);
		}
		return nonce;
	}

	/**
	 * For a request that will get no purchase data, so its nonce does not linger.
	 */
	public static void removeNonce(long nonce) {
		synchronized (knownNonces) {
			knownNonces.remove(nonce);
		}
	}

	/**
	 * Checks the store's signed purchase data and reads its orders.
	 *
	 * @param signedData the JSON the store signed
	 * @param signature its Base64 SHA1withRSA signature; without one, purchased orders are dropped
	 * @param publicKey the app's Base64 X.509 RSA key
	 * @return the orders, or null when the data is missing, the signature does not verify with the
	 *         key, the JSON is malformed or its nonce was not made here
	 */
	public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature, String publicKey) {
		if (signedData == null) {
			Logger.error("Security", "no signed data");
			return null;
		}
		boolean verified = false;
		if (!TextUtils.isEmpty(signature)) {
			// A signature that is present but fails rejects the whole payload. An absent one only
			// keeps purchased orders out.
			if (!verify(publicKey, signedData, signature)) {
				Logger.warn("Security", "signature does not match data");
				return null;
			}
			verified = true;
		}
		try {
			JSONObject json = new JSONObject(signedData);
			long nonce = json.getLong("nonce");
			synchronized (knownNonces) {
				// remove, not contains: each nonce is accepted once, so the same payload sent
				// again is refused. The nonce is used up even when a later order fails to parse.
				if (!knownNonces.remove(nonce)) {
					Logger.warn("Security", "nonce not found: " + nonce);
					return null;
				}
			}
			// A payload without "orders" gives an empty list, not null.
			JSONArray orders = json.optJSONArray("orders");
			ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				Consts.PurchaseState state = Consts.PurchaseState.valueOf(order.getInt("purchaseState"));
				if (state == Consts.PurchaseState.PURCHASED && !verified) {
					continue;
				}
				// A missing productId or purchaseTime throws, and the whole payload then gives
				// null.
				String itemId = order.getString("productId");
				purchases.add(new VerifiedPurchase(state, order.optString("notificationId", null), itemId,
						order.getLong("purchaseTime"), order.optString("developerPayload", null),
						new PurchaseData(itemId, order.optString("purchaseToken", null))));
			}
			return purchases;
		} catch (JSONException e) {
			Logger.error("Security", "bad purchase data: " + e);
			return null;
		}
	}

	/** True only when the key is a valid RSA key and the signature verifies the data with it. */
	private static boolean verify(String publicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(publicKey)) {
			Logger.error("Security", "no public key to verify with");
			return false;
		}
		try {
			// Bad Base64 throws IllegalArgumentException; it is caught below and gives false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The bytes must be exactly the string the store signed, in UTF-8.
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Logger.error("Security", "cannot verify: " + e);
			return false;
		}
	}
}
