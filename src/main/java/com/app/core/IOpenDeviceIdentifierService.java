/*
 * Turns a binder for the open device identifier AIDL service into this interface: asInterface
 * returns the local object registered under the service descriptor, or wraps the binder in a Proxy
 * that hands it back through asBinder.
 */
package com.app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenDeviceIdentifierService extends IInterface {
    abstract class Stub extends Binder implements IOpenDeviceIdentifierService {
        public static IOpenDeviceIdentifierService asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface =
                iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // A local object of another type also falls back to Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IOpenDeviceIdentifierService))
                ? new Proxy(iBinder)
                : (IOpenDeviceIdentifierService) queryLocalInterface;
        }

        public static class Proxy implements IOpenDeviceIdentifierService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
