package com.gi.pushlibrary.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.gi.androidutilities.debug.log.Logger;

/**
 * Receives the push service's REGISTRATION and RECEIVE broadcasts and hands them to the app's
 * C2DMReceiver service, the one that the manifest declares.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (!C2DMReceiver.REGISTRATION.equals(intent.getAction()) && !C2DMReceiver.RECEIVE.equals(intent.getAction()))
			return;
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			// services is null when the manifest declares none.
			for (ServiceInfo service : services != null ? services : new ServiceInfo[0]) {
				// The first declared service that extends C2DMReceiver gets a copy of the
				// broadcast, extras and action kept.
				if (C2DMReceiver.class.isAssignableFrom(Class.forName(service.name))) {
					context.startService(new Intent(intent).setClassName(context, service.name));
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			Logger.warn(C2DMReceiver.TAG, e.toString());
		}
		// Reached both when no service matches and after an exception.
		Logger.warn(C2DMReceiver.TAG, "no C2DMReceiver service in the manifest");
	}
}
