// Stand-in for Play billing's service interface: the Play Store is not here, so the service never
// binds (asInterface gives null) and nothing is ever bought.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub {
        /**
         * Generated AIDL Stubs wrap non-null binders, but this one never does.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return null;
        }
    }
}
