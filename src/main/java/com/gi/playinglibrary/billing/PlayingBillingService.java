/*
 * Extends BillingService and changes one thing: it reads the public key from the
 * PlayingBillingConfig singleton.
 */
package com.gi.playinglibrary.billing;

import com.gi.androidmarket.billing.market.BillingService;

public class PlayingBillingService extends BillingService {

    private static final String TAG = PlayingBillingService.class.getSimpleName();

    @Override
    protected String getPublicKey() {
        return PlayingBillingConfig.getInstance().getPublicKey();		
    }

}
