/*
 * Turns the wrapper's lifecycle and activity-result callbacks into hook methods that an extension
 * context overrides. The constructor registers each instance as both kinds of listener, so every
 * subclass instance hears every later step. Each callback refreshes the activity field and then
 * calls one hook. The hooks all do nothing unless overridden, so a subclass overrides only the
 * steps it needs.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;

/**
 * Extension context that receives the host activity's lifecycle steps and activity results from the
 * runtime. mActivity is refreshed from getActivity() before each forward.
 */
public abstract class BaseContext extends FREContext implements AndroidActivityWrapper.ActivityResultCallback,
        AndroidActivityWrapper.StateChangeCallback {

    protected Activity mActivity;

    protected BaseContext() {
        // Registration happens in the constructor, so a step sent before the context exists never
        // reaches it.
        AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        wrapper.addActivityResultListener(this);
        wrapper.addActivityStateChangeListner(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mActivity = getActivity();
        extensionActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        mActivity = getActivity();
        // A state outside these six calls no hook, but mActivity is still refreshed.
        switch (state) {
            case STARTED:
                extensionOnStart();
                break;
            case RESTARTED:
                extensionOnRestart();
                break;
            case RESUMED:
                extensionOnResume();
                break;
            case PAUSED:
                extensionOnPause();
                break;
            case STOPPED:
                extensionOnStop();
                break;
            case DESTROYED:
                extensionOnDestroy();
                break;
        }
    }

    public void extensionActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void extensionOnStart() {
    }

    public void extensionOnRestart() {
    }

    public void extensionOnResume() {
    }

    public void extensionOnPause() {
    }

    public void extensionOnStop() {
    }

    public void extensionOnDestroy() {
    }

    @Override
    public void dispose() {
    }
}
