/*
 * Points the inherited BillingReceiver logic at PlayingBillingService by returning that class from
 * getServiceClass.
 */
package com.gi.playinglibrary.billing;

import com.gi.androidmarket.billing.market.BillingReceiver;

public class PlayingBillingReceiver extends BillingReceiver {

    private static final String TAG = PlayingBillingReceiver.class.getSimpleName();

    @Override
    protected Class<?> getServiceClass() {
        return PlayingBillingService.class;
    }

}
