/*
 * Parses the game's one call into a command name and String parameters, passes them to the
 * matching abstract handler, and returns the handler's String as the call's value. Each call
 * stores its context and activity in fields, so handlers and disPatchEventWithParams use those of
 * the latest call. The listed parse and type errors are logged and the call then returns null.
 */
package com.adobe.air;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The one function the game calls: args[0] names the command, args[1] is a JSON object whose values
 * reach the command as Strings. Results go back to the game as status events.
 */
public abstract class BaseFunction implements FREFunction {
    private static final String TAG = "BaseFunction";

    protected Activity mActivity;
    private FREContext mContext;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // Stored before anything else, so events a handler sends later, even from another thread,
        // go to this context.
        mContext = context;
        mActivity = context.getActivity();
        try {
            String command = args[0].getAsString();
            HashMap<String, Object> params = new HashMap<>();
            // A missing or null second argument leaves params empty, and the handler still runs.
            if (args.length > 1 && args[1] != null) {
                JSONObject json = new JSONObject(args[1].getAsString());
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns numbers and booleans into their text. For example,
                    // {"amount":6} gives "6", and a nested object gives its JSON text.
                    params.put(key, json.optString(key));
                }
            }
            String result = execute(command, params);
            // A handler that returns null makes the call return null to the game.
            return result == null ? null : FREObject.newObject(result);
        } catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException
                | IllegalStateException | JSONException e) {
            // Only these exceptions are caught; any other reaches the caller.
            Log.e(TAG, "call failed: " + e);
        }
        return null;
    }

    private String execute(String command, HashMap<String, Object> params) {
        switch (command) {
            case "sdkInitializeWithParams":
                return sdkInitializeWithParams(params);
            case "sdkLogin":
                return sdkLogin(params);
            case "sdkLogout":
                return sdkLogout(params);
            case "sdkCreateRole":
                return sdkCreateRole(params);
            case "sdkSetRoleWithParams":
                return sdkSetRoleWithParams(params);
            case "sdkPayWithParams":
                return sdkPayWithParams(params);
            case "sdkExitGame":
                return sdkExitGame(params);
            case "openQuestion":
                return openQuestion(params);
            case "openRenZheng":
                return openRenZheng(params);
            case "openSVIP":
                return openSVIP(params);
            case "openTempSession":
                return openTempSession(params);
            default:
                // An unknown command is logged and the call returns null, with no event sent.
                Log.e(TAG, "unknown command: " + command);
                return null;
        }
    }

    /**
     * Sends the map as a JSON text in the status event's level, with the event name as its code.
     * Safe from any thread; dropped before the first call, when no context is known.
     */
    protected void disPatchEventWithParams(String eventCode, HashMap<String, Object> data) {
        if (mContext == null) {
            Log.e(TAG, "no context, event dropped: " + eventCode);
            return;
        }
        // The map becomes one JSON text. For example, a map with code "0" gives the level
        // {"code":"0"}, and the key order is not kept.
        mContext.dispatchStatusEventAsync(eventCode, new JSONObject(data).toString());
    }

    protected abstract String sdkInitializeWithParams(HashMap<String, Object> params);

    protected abstract String sdkLogin(HashMap<String, Object> params);

    protected abstract String sdkLogout(HashMap<String, Object> params);

    protected abstract String sdkCreateRole(HashMap<String, Object> params);

    protected abstract String sdkSetRoleWithParams(HashMap<String, Object> params);

    protected abstract String sdkPayWithParams(HashMap<String, Object> params);

    protected abstract String sdkExitGame(HashMap<String, Object> params);

    protected abstract String openQuestion(HashMap<String, Object> params);

    protected abstract String openRenZheng(HashMap<String, Object> params);

    protected abstract String openSVIP(HashMap<String, Object> params);

    protected abstract String openTempSession(HashMap<String, Object> params);
}
