// Stand-in for the wallet app's pay service interface (AIDL). The wallet app lives in another
// process that is not here: asInterface only answers a binder of this process.
package com.quararex.youni.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IYouniPayApi extends IInterface {

    long registerCallback(IBizCallback callback) throws RemoteException;

    void unregisterCallback(long callbackId) throws RemoteException;

    void pay(String orderInfo, String callerPackage) throws RemoteException;

    abstract class Stub extends Binder implements IYouniPayApi {
        private static final String DESCRIPTOR = "com.quararex.youni.sdk.IYouniPayApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IYouniPayApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where an AIDL-made asInterface would
            // wrap it in a Proxy.
            return local instanceof IYouniPayApi ? (IYouniPayApi) local : null;
        }
    }
}
