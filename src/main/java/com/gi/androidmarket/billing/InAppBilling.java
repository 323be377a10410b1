/*
 * Base activity that sells one in-app item. onCreate builds the BillingService from
 * createBillingService, registers a PurchaseObserver and starts the billing-support check, and
 * from then on the observer's callbacks drive the flow. When billing is supported, buyView is
 * enabled and onBillingReady is called. requestPurchase asks the service for the item returned by
 * getItemId. The purchase response sets or clears purchaseSent, and a later PURCHASED state
 * reaches onPurchaseSuccess only while that flag is set. Cancel and failure responses go to
 * onBillingCancelled and showBillingError. onDestroy unregisters the observer and unbinds the
 * service.
 */
package com.gi.androidmarket.billing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.gi.androidmarket.billing.market.BillingObserver;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.Consts;
import com.gi.androidmarket.billing.market.ResponseHandler;
import com.gi.androidutilities.debug.log.Logger;

/***
 * Permite hacer compras dentro de la app usando ANDROID MARKET.
 */
public abstract class InAppBilling extends AndroidMarketInApp
{
    /**
     * Created in onCreate with the activity's handler; the same instance is passed to register and
     * to unregister.
     */
    private PurchaseObserver observer;

	/**
	 * Compra comprobada: SÍ/NO
	 */
	protected boolean supported;

	/**
	 * Suscripciones comprobadas: SÍ/NO
	 */
	protected boolean subscriptionsSupported;
    
	/**
	 * Set true only by a RESULT_OK purchase response and cleared by any other response; it gates
	 * onPurchaseCompleted.
	 */
	private boolean purchaseSent;
    
	/**
	 * Enabled once in-app billing is reported supported; it may stay null, which the observer
	 * checks before use.
	 */
	protected View buyView;

	private String  developerPayload = null;
	
    /**** <b>Activity Events</b> ****************************************************************/

    /** At creation, bind the billingService and check billing support */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Set up communications with the BillingService
        handler = new Handler();
        // The handler must exist before the observer, which is built with it.
        observer = new PurchaseObserver(handler);
        billingService = createBillingService();
        // The context is attached before any request because requests read the package name and
        // binding needs a context.
        billingService.attachContext(this);
        initBilling();
        // The flags are cleared before the check starts, so any answer the check delivers is not
        // reset afterwards.
        supported = false;
        subscriptionsSupported = false;
        purchaseSent = false;

        // Paired with the unregister call in onDestroy.
        ResponseHandler.register(observer);

        // This is false only when the check could neither run on a connected service nor be queued
        // because binding failed. In that case dialog 1, built from the supported-checking
        // strings, is shown.
        if ( !billingService.checkBillingSupported() )
        	showDialog(1);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
		ResponseHandler.unregister(observer);
		releaseBilling();
    }


    /**** <b>Custom Events</b> ******************************************************************/

    public void purchaseInApp() {
    	requestPurchase("inapp");
    }

    /****  *******************************************************************/

    public void requestPurchase(String itemType) {
		Logger.debug("AndroidMarket", "buying: " + getItemType() + " sku: " + getItemId());        
        // The itemType argument is sent, while the log line shows getItemType. A false result
        // means no connected service and a failed bind, and it shows dialog 2, the not-supported
        // warning.
        if ( ! billingService.requestPurchase(getItemId(), itemType, developerPayload) ) {
        	showDialog(2);
		}
	}

    public void setBuyView(final View buyView) {
		this.buyView = buyView;		
	}

    //******************************************************************************************//

    /**
     * Forwards billing events to relevant handlers
     */
    private class PurchaseObserver extends BillingObserver {
    	
        public PurchaseObserver(Handler handler) {
            super(InAppBilling.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {

        	Logger.info("AndroidMarket", "supported: " + supported);

        	// A null type counts as "inapp". For "subs", only subscriptionsSupported is set,
        	// whatever the supported flag says, and any other type shows dialog 3. Example: (true,
        	// "inapp") enables buyView and calls onBillingReady, while (false, null) calls
        	// showBillingUnavailable.
        	if (type != null && !type.equals("inapp"))
        	{
        		if (type.equals("subs")) {
        			InAppBilling.this.subscriptionsSupported = true;
        		}
        		else {
        			showDialog(3);
        		}
        	}
        	else if (supported)
        	{
        		InAppBilling.this.supported = true;
        		if (buyView!=null) buyView.setEnabled(true);
        		onBillingReady();
        	}
        	else {
    			showBillingUnavailable();
        	}
        }

        /**
         * Called when the state of a purchase changes. A purchased item is forwarded once its purchase request was sent.
         */
        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String signedData, int quantity, long purchaseTime,
                String developerPaload, int startId,
				String signature, PurchaseData purchaseData) {
            Logger.info("AndroidMarket", "onPurchaseStateChange() itemId: " + purchaseData.getItemId() + " " + purchaseState);

    		if (developerPaload==null) Logger.infoTagged("AndroidMarket", "InAppBilling", purchaseData.getItemId() +" - "+purchaseState.toString());
    		else Logger.infoTagged("AndroidMarket", "InAppBilling", purchaseData.getItemId() +" - "+purchaseState + "\n\t"+ developerPaload);
            
            // Both conditions are needed. A PURCHASED state that arrives before a RESULT_OK
            // purchase response, or after a cancel or failure, is only logged. startId is boxed
            // for the hook.
            if ( (purchaseState == Consts.PurchaseState.PURCHASED) && purchaseSent )
	            onPurchaseCompleted( signedData, Integer.valueOf(startId), signature, purchaseData );
            
        }

        /**
         * Called with the response code of a purchase request.
		 */
        @Override
        public void onRequestPurchaseResponse(final BillingService.PurchaseRequest request, final Consts.ResponseCode responseCode) {
        	
            Logger.debug("AndroidMarket", request.itemId + ": " + responseCode);
        	
            // Every branch assigns purchaseSent, so the flag reflects only the latest purchase
            // response.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
	            purchaseSent = true;
                Logger.info("AndroidMarket", "purchase was successfully sent to server");
                Logger.infoTagged("AndroidMarket", "InAppBilling", request.itemId +" - sending purchase request");
            }
            else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            	purchaseSent = false;
                Logger.info("AndroidMarket", "user canceled purchase");
                Logger.infoTagged("AndroidMarket", "InAppBilling", request.itemId +" - dismissed purchase dialog");
        		
                onPurchaseCanceled();
            }
            else  {
            	purchaseSent = false;
                Logger.info("AndroidMarket", "purchase failed");
                Logger.infoTagged("AndroidMarket", "InAppBilling", request.itemId + " - request purchase returned " + responseCode);

                onPurchaseFailed();
            }
        }

        /**
         * Called with the response code of a restore request.
         */
        @Override
        public void onRestoreTransactionsResponse(final BillingService.RestoreRequest request, final Consts.ResponseCode responseCode) {
            // Only a successful restore writes db_initialized, into this activity's own private
            // preferences; errors are just logged.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Logger.debug("AndroidMarket", "completed RestoreTransactions request");
                // Records that the transactions have been restored.
                SharedPreferences.Editor edit = InAppBilling.this.getPreferences(MODE_PRIVATE).edit();
                edit.putBoolean("db_initialized", true);
                edit.commit();
            }
            else {
                Logger.debug("AndroidMarket", "RestoreTransactions error: " + responseCode);
            }
        }

    }
    
    
	public void initBilling() {}
	
	public abstract String getItemId();
	
	public String getItemType() { return "inapp"; }
	
	/**
	 * Passes signedData, startId, signature and purchaseData unchanged, in that order, to
	 * onPurchaseSuccess.
	 */
	public void onPurchaseCompleted( String signedData, Integer startId, String signature, PurchaseData purchaseData ) {
		onPurchaseSuccess( signedData, startId, signature, purchaseData );
	}
	
	/**
	 * Called when the user cancels the purchase.
	 */
	public void onPurchaseCanceled() { onBillingCancelled(); }
	
	/**
	 * Called when the purchase request fails.
	 */
	public void onPurchaseFailed() { showBillingError(); }
	
	/**
	 * Called when the activity is destroyed.
	 */
	public void releaseBilling() { billingService.unbindFromService(); }

	/**
	 * Always buys with the "inapp" type, through purchaseInApp.
	 */
	public void requestPurchase() { purchaseInApp(); }

	/** Billing is supported: the buy screen may register its observers. */
	public abstract void onBillingReady();

	/** Billing is not supported; by default the "not supported" dialog. */
	public void showBillingUnavailable() { showDialog(2); }

	public abstract String getItemName();

	public abstract void onBillingCancelled();

	public abstract void showBillingError();

	/** A verified purchase: itemId, the service's startId and the notification id to confirm. */
	public abstract void onPurchaseSuccess(String itemId, Integer startId, String notificationId, PurchaseInfo purchase);

	/**
	 * Must not return null, because onCreate calls attachContext on the result without a check.
	 */
	protected abstract BillingService createBillingService();

}
