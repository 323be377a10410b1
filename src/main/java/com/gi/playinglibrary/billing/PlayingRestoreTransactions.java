/*
 * Abstract restore-transactions screen. It shows a layout whose image background the subclass
 * picks, and records a successful sync as a boolean flag in shared preferences. It then starts an
 * activity the subclass names and passes on this screen's launch extras.
 */
package com.gi.playinglibrary.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.gi.androidmarket.billing.RestoreInAppTransactions;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.R;

public abstract class PlayingRestoreTransactions extends RestoreInAppTransactions {
	
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(R.layout.restore_transactions);
        
        ImageView background = (ImageView)findViewById(R.id.restore_transactions_image);
        
        // The subclass supplies the drawable id through getBackgroundResource.
        background.setBackgroundResource(getBackgroundResource());
    }
	
    @Override
    protected void markSyncSuccessful()
    {
        // Writes the "billing_sync_successful" flag into the same "talking_preferences" file that
        // purchases write to; commit saves it synchronously.
        SharedPreferences sharedPrefsWrite = context.getSharedPreferences("talking_preferences", 0);
        SharedPreferences.Editor editor = sharedPrefsWrite.edit();
        editor.putBoolean("billing_sync_successful", true);
        editor.commit();    
    }
	
    @Override
    protected void openNextActivity() {
        Intent appMainIntent = new Intent(this, getNextActivityClass());
        // The launch extras are copied unchanged to the next activity.
        appMainIntent.putExtras(getIntent().getExtras());
        startActivity(appMainIntent);
    }
    
    /**
     * The next screen must be a PlayingBaseActivity subclass.
     */
    protected abstract Class<? extends PlayingBaseActivity> getNextActivityClass();
    
    protected abstract Integer getBackgroundResource();
}
