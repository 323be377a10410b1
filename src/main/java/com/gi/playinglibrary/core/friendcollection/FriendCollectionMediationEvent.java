/*
 * Wraps the FriendCollection singleton as a custom interstitial for ad mediation.
 * requestInterstitialAd reports a loaded ad only when FriendCollection is enabled and the given
 * activity is a PlayingBaseActivity, and it keeps that activity. showInterstitial later passes
 * that activity's view, tab flags and web URL to FriendCollection.show. Exceptions are caught and
 * become a failed-load callback or a printed stack trace.
 */
package com.gi.playinglibrary.core.friendcollection;

import android.app.Activity;

import com.gi.adslibrary.mediation.BasicMediationEvent;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class FriendCollectionMediationEvent extends BasicMediationEvent implements CustomEventInterstitial 
{
	private static final String TAG = FriendCollectionMediationEvent.class.getSimpleName();

	private PlayingBaseActivity activity;

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener,
			Activity activityParam, String label, String serverParameter,
			MediationAdRequest mediationAdRequest, Object customEventExtra) 	
	{
		if(FriendCollection.getInstance().isEnabled())
		{
			try 
			{
				// For any other activity type the cast throws ClassCastException, which the catch
				// below reports as a failed load.
				this.activity = (PlayingBaseActivity) activityParam;

				listener.onReceivedAd();
			} 
			catch (Exception e) 
			{
				listener.onFailedToReceiveAd();
			}
		}
		else
		{
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void showInterstitial() {
		try 
		{
			// Enabled is checked again at show time; if disabled, nothing is shown and no listener
			// is called. If no request succeeded, activity is null and the exception is caught and
			// printed.
			if(FriendCollection.getInstance().isEnabled())
			{
				FriendCollection.getInstance().show(activity, activity.getPlayingView(), activity.isTalkingToysTabShown(), activity.isTapTapKidsTabShown(), activity.getWebTabUrl());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}

	@Override
	public void destroy() 
	{		
	}
	
	@Override
	public boolean cleanAds()
	{
		// Returns true only when clean() finishes without throwing.
		boolean onCompleteOk = false;
		try 
		{
		FriendCollection.getInstance().clean();
		onCompleteOk = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return onCompleteOk;
		
	}

	@Override
	public String getPublisher() {
		return "friend_collection";
	}
}
