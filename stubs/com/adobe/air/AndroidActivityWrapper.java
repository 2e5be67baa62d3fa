// Stand-in for the part of the Adobe AIR runtime that owns the main activity and relays its
// lifecycle steps and activity results to the extension contexts that registered for them.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {

    public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);
    }

    private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();

    private Activity activity;
    private final List<ActivityResultCallback> resultListeners = new ArrayList<>();
    private final List<StateChangeCallback> stateListeners = new ArrayList<>();

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Called by the host when its main activity is created. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(ActivityResultCallback callback) {
        if (!resultListeners.contains(callback)) resultListeners.add(callback);
    }

    public void addActivityStateChangeListner(StateChangeCallback callback) {
        if (!stateListeners.contains(callback)) stateListeners.add(callback);
    }

    /** Called by the host's main activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback callback : new ArrayList<>(resultListeners)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Called by the host's main activity. */
    public void onStateChanged(ActivityState state) {
        for (StateChangeCallback callback : new ArrayList<>(stateListeners)) {
            callback.onActivityStateChanged(state);
        }
    }
}
