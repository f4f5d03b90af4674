/*
 * Stand-in for the Play Store in-app billing service interface (normally generated from its AIDL
 * file), written from BillingClient's calls: only the four methods it uses. The Play Store is not
 * here, so nothing binds it; a test may bind its own Stub.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
    /** 0 when the billing API version supports the item type. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** A local service implements this; asInterface finds it through the binder. */
    public static abstract class Stub extends android.os.Binder implements IInAppBillingService
    {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /** The binder's local service, or null when it has none of this interface. */
        public static IInAppBillingService asInterface(IBinder binder)
        {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            // A binder without a local interface gives null here, whereas the generated AIDL Stub
            // would wrap it in a proxy.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }
    }
}
