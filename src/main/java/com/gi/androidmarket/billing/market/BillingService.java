package com.gi.androidmarket.billing.market;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.gi.androidutilities.debug.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/** Service that sends the in-app billing requests to Android Market. */
public abstract class BillingService extends Service implements ServiceConnection {

	/** The list of requests that can be serviced */
	private static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();

	/**
	 * If we've sent off a request to Android Market, and are waiting for a response, the request will be in this map. 
	 * It maps the request ID (a <code>long</code> returned by {@link com.android.vending.billing.IMarketBillingService#sendBillingRequest}) to the
	 * specific request object.
	 */
	private static HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();
	
	/** The binder to the service */
	private static IMarketBillingService service;


	/**
	 * Attaches the given context as the base context of this service.
	 */
	public void attachContext(Context context) {
		// Lets an activity drive this Service object without the system starting it. bindService
		// and getPackageName then resolve through the given context.
		attachBaseContext(context);		
	}

	/**
	 * Dispatches the action of an intent received by this service.
	 * 
	 * @param intent the received intent, may be null
	 * @param startId Sequence number of this request, as per {@link #onStart}.
	 */	
	public void handleCommand(Intent intent, int startId) {
		
		// A null intent carries no action and is ignored.
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();

		Logger.info("BillingService", "handleCommand() action: " + action);
		if ("com.example.subscriptions.CONFIRM_NOTIFICATION".equals(action)) {
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			confirmNotifications(startId, notifyIds);
		} else if ("com.example.subscriptions.GET_PURCHASE_INFORMATION".equals(action)) {
			String notifyId = intent.getStringExtra("notification_id");
			// The single notification id is wrapped in an array for the shared request type.
			getPurchaseInformation(startId, new String[] { notifyId });
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			// The signed payload is verified and forwarded for both new purchases and restored
			// transactions.
			processRestoredTransactions(startId, signedData, signature);
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// A missing request_id reads as -1, which never matches because only ids of 0 or more
			// are stored. A missing response_code counts as RESULT_ERROR.
			long requestId = intent.getLongExtra("request_id", -1L);
			int responseCodeIndex = intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal());
			handleResponse(requestId, Consts.ResponseCode.fromOrdinal(responseCodeIndex));
		}
	}

	/**
	 * We don't support binding to this service, only starting the service. (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handles the intent sent to this service.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Every start intent goes through handleCommand on the main thread.
		handleCommand(intent, startId);
	}

	/**
	 * Binds to the MarketBillingService and returns true if the bind succeeded.
	 * 
	 * @return true if the bind succeeded; false otherwise
	 */
	private boolean bindToMarketService() {
		try {
			Logger.info("BillingService", "binding to Market billing service");
			// True only means binding began. The binder arrives later in onServiceConnected, which
			// drains the pending queue. BIND_AUTO_CREATE starts the Market service if needed.
			boolean bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, // ServiceConnection.
					Context.BIND_AUTO_CREATE);

			if (bindResult) {
				return true;
			} else {
				Logger.error("BillingService", "Could not bind to service.");
			}
		} catch (SecurityException e) {
			// A refused bind is treated the same as a failed one.
			Logger.error("BillingService", "Security exception: " + e);
		}
		return false;
	}

	/**
	 * Checks if in-app billing is supported.
	 * 
	 * @return true if the request was executed or queued
	 */
	@Deprecated
	public boolean checkBillingSupported() {
		CheckSupportedRequest request = new CheckSupportedRequest();
		// True also when the check was only queued. The answer comes through
		// ResponseHandler.checkBillingSupportedResponse, not this return value.
		return request.schedule();
	}

	/**
	 * Requests the purchase of an item.
	 * 
	 * @param productId a developer-specified identifier for the product
	 * @param itemType a product type (i.e. in-app or subscription)
	 * @param developerPayload optional payload sent with the request
	 * @return true if the request was executed or queued
	 */
	public boolean requestPurchase( String productId, String itemType, String developerPayload ) {
		return new PurchaseRequest( productId, itemType, developerPayload ).schedule();
	}

	/**
	 * Requests transaction information for all managed items.
	 */
	public boolean restoreTransactions() {
		return new RestoreRequest().schedule();
	}

	/**
	 * Signals that the specified notifications were received by the application.
	 * 
	 * @param startId an identifier for the invocation instance of this service
	 * @param notifyIds the identifiers of the notifications being confirmed
	 * @return true if the request was executed or queued
	 */
	public boolean confirmNotifications(int startId, String[] notifyIds) {
		return new ConfirmNotificationsRequest(startId, notifyIds).schedule();
	}

	/**
	 * Gets the purchase information for the notification IDs sent to us by Android Market.
	 * 
	 * @param startId an identifier for the invocation instance of this service
	 * @param notifyIds a list of opaque strings that identify a transaction state change on the server
	 * @return true if the request was executed or queued
	 */
	private boolean getPurchaseInformation(int startId, String[] notifyIds) {
		return new PurchaseInfoRequest(startId, notifyIds).schedule();
	}

	/**
	 * Verifies the signed purchase data and notifies each purchase.
	 */
	private void processRestoredTransactions(int startId, String signedData, String signature) {
		// Every notification from one signed payload is bracketed by begin and end, even when
		// verification fails.
		ResponseHandler.beginPurchaseUpdates();

		// Null means verification failed. Then nothing is forwarded and no preference is written.
		ArrayList<Security.VerifiedPurchase> purchases = Security.verifyPurchase(signedData, signature, getPublicKey());
		if (purchases != null) {

			List<String> listNotifyIds = new ArrayList<String>();
			StringBuffer buffer = new StringBuffer();

			for (Security.VerifiedPurchase p : purchases) {
				if (p.notificationId != null) listNotifyIds.add(p.notificationId);
				// Item ids are joined with a trailing "#": items "a" and "b" give "a#b#".
				if (p.itemId != null) buffer.append(p.itemId).append("#");
		
				ResponseHandler.purchaseResponse( BillingService.this, p.purchaseState, p.itemId, p.quantity, p.purchaseTime, p.developerPayload, startId, p.notificationId, p.purchaseData);
			}

			SharedPreferences prefs = getApplication().getSharedPreferences("Resoring_Transactions_Preferences", 0);

			// A missing running flag counts as true. The id list is written only once and is never
			// overwritten while the key exists.
			boolean restoring = prefs.getBoolean("market_sync_running", true);
			boolean hasRestoringTransactions = prefs.contains("restoring_notify_ids");
			if (restoring && !hasRestoringTransactions) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("restoring_notify_ids", buffer.toString());
				edit.commit();
			}
		}
		ResponseHandler.endPurchaseUpdates();
	}

	/**
	 * Dispatches the response code to the request that originally made it.
	 * 
	 * @param requestId the ID of the request
	 * @param responseCode the response code for the request
	 */
	private void handleResponse(long requestId, final Consts.ResponseCode responseCode) {
		// Unknown ids are ignored. The entry is removed either way, so each request id is handled
		// at most once.
		BillingRequest request = sentRequests.get(requestId);
		if (request != null) {
			Logger.debug("BillingService", request.getClass().getSimpleName() + ": " + responseCode);
			request.onResult(responseCode);
		}
		sentRequests.remove(requestId);
	}

	/**
	 * Attempts to run any pending requests that can be executed. Assumes that the service is connected.
	 */
	private void runPendingRequests() {
		// Tracks the highest startId among executed requests. Requests built with -1 (purchase,
		// restore, check) never cause stopSelf. For example, startIds -1, 3 and 5 give
		// stopSelf(5), which stops only if 5 is the latest start.
		int maxStartId = -1;
		for (;;) {
			BillingRequest request = pendingRequests.peek();
			if (request == null) {
				break;
			}
			// The queue is drained in FIFO order. The first request that cannot execute stays at
			// the head, and a rebind is started for it and everything behind it.
			if (request.execute()) {
				pendingRequests.remove();
				if (maxStartId < request.getStartId()) {
					maxStartId = request.getStartId();
				}
			} else {
				bindToMarketService();
				return;
			}
		}

		if (maxStartId >= 0) {
			Logger.info("BillingService", "stopping service, startId: " + maxStartId);
			stopSelf(maxStartId);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder boundService) {
		Logger.debug("BillingService", "Billing service connected");
		// The binder is static, shared by every instance. Requests queued before the connection
		// run right away.
		service = IMarketBillingService.Stub.asInterface(boundService);
		runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.warn("BillingService", "Billing service disconnected");
		// With no binder, execute() returns false, so the next schedule() rebinds and queues.
		service = null;
	}

	/**
	 * Unbinds from the Market billing service.
	 */
	public void unbindFromService() {
		try {
			// unbindService throws when not bound. Ignoring that makes repeated or bind-less calls
			// harmless.
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// Service not registered or intent unknown.
		}
	}

	/**
	 * Requests the purchase of an item and starts the buy page of Android Market.
	 */
	public class PurchaseRequest extends BillingRequest {
		public final String developerPayload;
		public final String itemId;
		public final String itemType;

		public PurchaseRequest(String itemId, String itemType, String developerPayload) {
			// -1 ties the request to no start intent, so executing it never stops the service.
			super(-1);
			this.itemId = itemId;
			this.developerPayload = developerPayload;
			this.itemType = itemType;
		}

		@Override
		protected long executeRequest() throws RemoteException {
			Bundle request = createBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", itemId);
			request.putString("ITEM_TYPE", itemType);
			if (developerPayload != null) {
				request.putString("DEVELOPER_PAYLOAD", developerPayload);
			}

			Bundle response = service.sendBillingRequest(request);
			PendingIntent pendingIntent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
			// Without a purchase intent the buy page is not opened, and INVALID_REQUEST_ID is
			// returned instead of a server id.
			if (pendingIntent == null) {
				Logger.error("BillingService", "Error with requestPurchase");
				return Consts.INVALID_REQUEST_ID;
			}

			Intent intent = new Intent();
			// The buy page opens before REQUEST_ID is read, and that id later routes the
			// RESPONSE_CODE to onResult.
			ResponseHandler.startBuyPageActivity(pendingIntent, intent);

			return response.getLong("REQUEST_ID", Consts.INVALID_REQUEST_ID);
		}

		@Override
		protected void onResult(final Consts.ResponseCode responseCode) {
			ResponseHandler.purchaseResponseCodeReceived(BillingService.this, this, responseCode);
		}
	}

	/**
	 * Requests the restoration of all managed transactions.
	 */
	public class RestoreRequest extends BillingRequest {
		long nonce;

		public RestoreRequest() {
			super(-1);
		}

		@Override
		protected long executeRequest() throws RemoteException {
			// A fresh nonce is created on each execution, including re-execution after a rebind.
			nonce = Security.generateNonce();
			Bundle request = createBundle("RESTORE_TRANSACTIONS");
			request.putLong("NONCE", nonce);
			Bundle response = service.sendBillingRequest(request);
			logResponse("restoreTransactions", response);
			return response.getLong("REQUEST_ID", Consts.INVALID_REQUEST_ID);
		}

		@Override
		protected void onRemoteError(RemoteException e) {
			// The superclass drops the binder first, so the next schedule rebinds. The unused
			// nonce is then discarded.
			super.onRemoteError(e);
			Security.removeNonce(nonce);
		}

		@Override
		protected void onResult(final Consts.ResponseCode responseCode) {
			ResponseHandler.restoreResponseCodeReceived(BillingService.this, this, responseCode);
		}
	}

	/**
	 * Verificar el soporte de las compras desde Android Market. El resultado se notifica directamente
	 * a <code>ResponseHandler</code> al ejecutar la petición.
	 */
	class CheckSupportedRequest extends BillingRequest {
		/**
		 * checkBillingSupported never sets this, so no ITEM_TYPE is sent and the callback receives
		 * a null type, which observers treat as "inapp".
		 */
		public String itemType = null;
		
		@Deprecated
		public CheckSupportedRequest() {
			super(-1);
		}

		@Override
		protected long executeRequest() throws RemoteException {
			Bundle request = createBundle("CHECK_BILLING_SUPPORTED");
			if (itemType != null) request.putString("ITEM_TYPE", itemType);
			
			Bundle response = service.sendBillingRequest(request);
			int responseCode = response.getInt("RESPONSE_CODE");
			Logger.info("BillingService", "CheckBillingSupported response code: " + Consts.ResponseCode.fromOrdinal(responseCode));
			
			// The result is delivered synchronously from this response, not through a later
			// RESPONSE_CODE intent.
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK.ordinal(), itemType);
			
			return Consts.INVALID_REQUEST_ID;
		}
	}

	/**
	 * Confirms receipt of a purchase state change. Each {@code notification_id} is an opaque identifier that came from the server. This method sends those identifiers back to the MarketBillingService.
	 */
	class ConfirmNotificationsRequest extends BillingRequest {
		final String[] notifyIds;

		public ConfirmNotificationsRequest(int startId, String[] notifyIds) {
			super(startId);
			this.notifyIds = notifyIds;
		}

		@Override
		protected long executeRequest() throws RemoteException {
			Bundle request = createBundle("CONFIRM_NOTIFICATIONS");

			request.putStringArray("NOTIFY_IDS", notifyIds);
			Bundle response = service.sendBillingRequest(request);
			logResponse("confirmNotifications", response);
			return response.getLong("REQUEST_ID", Consts.INVALID_REQUEST_ID);
		}
	}

	/**
	 * Requests the purchase information for the given notification IDs.
	 */
	class PurchaseInfoRequest extends BillingRequest {
		long nonce;
		final String[] notifyIds;

		public PurchaseInfoRequest(int startId, String[] notifyIds) {
			super(startId);
			this.notifyIds = notifyIds;
		}

		@Override
		protected long executeRequest() throws RemoteException {
			nonce = Security.generateNonce();
			Bundle request = createBundle("GET_PURCHASE_INFORMATION");
			request.putLong("NONCE", nonce);
			request.putStringArray("NOTIFY_IDS", notifyIds);
			Bundle response = service.sendBillingRequest(request);
			logResponse("getPurchaseInformation", response);
			return response.getLong("REQUEST_ID", Consts.INVALID_REQUEST_ID);
		}

		@Override
		protected void onRemoteError(RemoteException e) {
			super.onRemoteError(e);
			Security.removeNonce(nonce);
		}
	}

	/**
	 * Base class for the requests sent to the Market billing service.
	 */
	abstract class BillingRequest {
		/**
		 * The ID that the service returned for this request.
		 */
		protected long requestId;

		/**
		 * The startId for this request. See {@link android.app.Service#onStart}.
		 */
		private final int startId;

		/**
		 * @param startId The startId for this request. See {@link android.app.Service#onStart}.
		 */
		public BillingRequest(int startId) {
			this.startId = startId;
		}

		public int getStartId() {
			return startId;
		}

		/**
		 * Run the request, starting the connection if necessary.
		 * 
		 * @return true if the request was executed or queued; false if there was an error starting the connection
		 */
		public boolean schedule() {
			// Runs at once when bound. Otherwise it starts a bind and queues itself. False only
			// when the bind cannot start, and a queued request runs from onServiceConnected.
			if (!execute()) {
				if (!bindToMarketService()) {
					return false;
				}
				// Add a pending request to run when the service is connected.
				pendingRequests.add(BillingRequest.this);
			}
			return true;
		}

		/**
		 * Try to execute the request directly.
		 * 
		 * @return false if the MarketBillingService isn't available or crashed
		 */
		public boolean execute() {
			Logger.debug("BillingService", getClass().getSimpleName());
			// service is static, so a binder connected through any instance serves requests
			// created by all of them.
			if (service != null) {
				try {
					requestId = executeRequest();
					Logger.debug("BillingService", "request id: " + requestId);
					// Only ids of 0 or more are tracked for RESPONSE_CODE dispatch. A
					// RemoteException leaves the request unrecorded and clears the binder.
					if (requestId >= 0) sentRequests.put(requestId, this);
					return true;
				} catch (RemoteException e) {
					onRemoteError(e);
				}
			}
			return false;
		}

		/**
		 * Called when a remote exception occurs. The default implementation logs the error and drops the service binder.
		 * 
		 * @param e the exception
		 */
		protected void onRemoteError(RemoteException e) {
			Logger.warn("BillingService", "remote billing service crashed");
			service = null;
		}

		/**
		 * The derived class calls this when the request has some sort of response
		 * 
		 * @param responseCode the response code
		 */
		protected void onResult(final Consts.ResponseCode responseCode) {
			// the default implementation does nothing
		}

		/**
		 * The derived class invokes the correct "send" method on IMarketBillingService
		 * 
		 * @return the request ID from Android Market
		 * @throws RemoteException
		 */
		protected abstract long executeRequest() throws RemoteException;

		/**
		 * Creates a Bundle with the commonly used fields to pass to IMarketBillingService
		 * 
		 * @param method the method name to pass to IMarketBillingService
		 * @return a Bundle with the commonly used fields
		 */
		protected Bundle createBundle(String method) {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", method);
			// Every request declares API version 2.
			request.putInt("API_VERSION", 2);
			request.putString("PACKAGE_NAME", getPackageName());
			return request;
		}

		/**
		 * Log the response code included in the response bundle.
		 * 
		 * @param method the method name
		 * @param response the response bundle
		 */
		protected void logResponse(String method, Bundle response) {
			// A missing RESPONSE_CODE reads as 0, the first ResponseCode ordinal. Every code,
			// RESULT_OK included, is logged at error level.
			int responseCode = response.getInt("RESPONSE_CODE");
			Logger.error("BillingService", method + " received " + Consts.ResponseCode.fromOrdinal(responseCode).toString());
		}
	}
	
    /** Key used to verify the signed purchase data */
    protected abstract String getPublicKey();
}
