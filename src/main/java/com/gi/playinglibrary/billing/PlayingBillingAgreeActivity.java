/*
 * Shows a purchase confirmation screen for one in-app item and returns the bought item id to the
 * caller. The buy button starts the inherited purchase flow and the cancel button closes the
 * screen. Every onResume reads the item id, name, message and price from the "playing_extras"
 * bundle of the current intent, and onNewIntent swaps that intent, so a reused screen picks up a
 * new item. The remaining methods override InAppBilling hooks. On success the item id is saved to
 * shared preferences, the notification is confirmed, and the result is set before finishing.
 */
package com.gi.playinglibrary.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.androidmarket.billing.InAppBilling;
import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.PurchaseObserverRegistry;
import com.gi.playinglibrary.R;

public class PlayingBillingAgreeActivity extends InAppBilling {

    /**
     * Filled in onResume from the launch extras and null when the intent has no "playing_extras"
     * bundle; getItemId and getItemName return these values.
     */
    private String itemId = null;
    private String itemName = null;

    /**
     * The message is a template whose "%@" is replaced by the price plus " €"; a missing price
     * falls back to "2,99".
     */
    private String itemMessage = null;
    private String itemPrice = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {	
            
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inapp);
        
        TextView message = (TextView)findViewById(R.id.iap_message);
        // Default text, which onResume replaces when the extras carry a message: the "%@" in the
        // string resource becomes "2,99 €".
        message.setText(getString(R.string.buy_confirmation_message).replace("%@", "2,99" + " €"));
        
        Button againButton = (Button)findViewById(R.id.buy_confirmation_buy_again);
        againButton.setOnClickListener(new View.OnClickListener() {				

            @Override
            public void onClick(View v) {
                requestPurchase();
            }
        });
		
        Button cancelButton = (Button)findViewById(R.id.buy_confirmation_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {				

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This is whichever intent onNewIntent last set, not necessarily the one that first
        // created the screen.
        Intent startIntent = getIntent();
        if(startIntent.hasExtra("playing_extras"))
        {
            Bundle extras = startIntent.getExtras().getBundle("playing_extras");
            itemId = extras.getString("In_App_Id");
            itemName = extras.getString("In_App_Name");   
            itemMessage = extras.getString("In_App_Message");
            itemPrice = extras.getString("In_App_Price"); 
            // Example: message "Buy for %@?" with In_App_Price "1,99" shows "Buy for 1,99 €?";
            // with no price it shows "Buy for 2,99 €?". With no message the onCreate text stays.
            if(itemMessage != null)
            {
                TextView message = (TextView)findViewById(R.id.iap_message);
                if(itemPrice == null)
                {
                    itemPrice = "2,99";
                }
                message.setText(itemMessage.replace("%@", itemPrice + " €"));
            }
        }
        else
        {
            // Only the id and name are cleared, so getItemId returns null for an intent without
            // the bundle.
            itemId = null;
            itemName = null;  
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without setIntent, the next onResume would still read the old extras from getIntent.
        setIntent(intent);
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public String getItemName() {
        return itemName;
    }	

    @Override
    public void onBillingCancelled() {
        // nothing to do in this case

    }

    /**
     * Both failure paths toast and finish without calling setResult here.
     */
    @Override
    public void showBillingError() {
        Toast.makeText(this, R.string.error_purchase_message, Toast.LENGTH_SHORT).show();
        finish();		
    }

    @Override
    public void showBillingUnavailable() {
        Toast.makeText(this, R.string.error_billing_unavailable, Toast.LENGTH_SHORT).show();
        finish();		
    }

    @Override
    public void onBillingReady() {
        // Registers the observer held by PlayingBillingManager each time billing reports it is
        // ready.
        PurchaseObserverRegistry.register(PlayingBillingManager.getPurchaseObserver());

    }

    @Override
    public void onPurchaseSuccess(String orderId, Integer purchaseState, String signedData, PurchaseInfo purchase) {
        // Mode 0 is a private preferences file; the item id is written under "talking_suscription"
        // and committed synchronously before the purchase notification is confirmed.
        SharedPreferences sharedPrefsWrite = context.getSharedPreferences("talking_preferences", 0);	
        SharedPreferences.Editor editor = sharedPrefsWrite.edit();
        editor.putString("talking_suscription", getItemId());
        editor.commit();
        // The signed data is wrapped in a one-element array together with the purchase state as an
        // int.
        String[] purchaseArray = { signedData };
        billingService.confirmNotifications(purchaseState.intValue(), purchaseArray);

        Intent purchasedIntent = new Intent();
        purchasedIntent.putExtra("extra_inapp_itemid", getItemId());
        // The caller gets result code 9809 and reads the item id from "extra_inapp_itemid".
        setResult(9809, purchasedIntent);
						
        Toast.makeText(this, R.string.purchase_completed, Toast.LENGTH_SHORT).show();
        finish();
    }	

    @Override
    protected BillingService createBillingService()
    {
        // Factory hook, so the inherited billing code runs PlayingBillingService, which takes its
        // key from PlayingBillingConfig.
        return new PlayingBillingService();
    }	
}
