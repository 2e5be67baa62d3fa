// Stand-in for the SMC pay client's result callback; the app overrides onPaymentFinished.
package com.zaltedex.smc.sdk.callback;

public abstract class AbstractPaymentCallback {

    /** Receives the payment result as JSON text ("transStatus" "01" means paid). */
    protected abstract void onPaymentFinished(String result);

    /** Called by the pay client to deliver the result. */
    public final void finish(String result) {
        onPaymentFinished(result);
    }
}
