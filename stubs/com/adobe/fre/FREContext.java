// Stand-in for the Adobe AIR runtime's FREContext. The activity is the one the runtime's
// AndroidActivityWrapper holds; status events go to the listener the host (runtime) registered.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    /** The runtime side: receives every StatusEvent an extension dispatches. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private static volatile StatusEventListener statusEventListener;

    public static void setStatusEventListener(StatusEventListener listener) {
        statusEventListener = listener;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    /** May be called from any thread, as in AIR. */
    public void dispatchStatusEventAsync(String code, String level) {
        StatusEventListener listener = statusEventListener;
        if (listener != null) {
            listener.onStatusEvent(code, level);
        }
    }
}
