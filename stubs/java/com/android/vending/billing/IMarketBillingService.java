// Stand-in for the store app's billing interface (Market billing v2), the AIDL interface the app
// binds to: one call, sendBillingRequest, with Stub.asInterface as the app's BillingService uses it.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder, when it runs in this process; else null. */
		public static IMarketBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Generated AIDL stubs wrap a remote binder in a proxy, not null.
			return (IMarketBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
