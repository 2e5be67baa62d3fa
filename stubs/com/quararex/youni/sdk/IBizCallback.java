// Stand-in for the wallet app's result callback interface (AIDL).
package com.quararex.youni.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBizCallback extends IInterface {

    void onComplete(String result) throws RemoteException;

    /**
     * Lacks AIDL's onTransact, so calls from another process never reach onComplete.
     */
    abstract class Stub extends Binder implements IBizCallback {
        private static final String DESCRIPTOR = "com.quararex.youni.sdk.IBizCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
