package com.adobe.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseFunctionTest {

    @Test
    public void commandAndJsonReachTheMethodAndTheEventGoesBackAsJson() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
        List<String> events = new ArrayList<>();
        FREContext.setStatusEventListener((code, level) -> events.add(code + " " + level));
        FREContext context = new BaseContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                return null;
            }
        };
        final HashMap<String, Object> seen = new HashMap<>();
        BaseFunction function = new BaseFunction() {
            @Override protected String sdkInitializeWithParams(HashMap<String, Object> params) { return null; }
            @Override protected String sdkLogin(HashMap<String, Object> params) { return null; }
            @Override protected String sdkLogout(HashMap<String, Object> params) { return null; }
            @Override protected String sdkCreateRole(HashMap<String, Object> params) { return null; }
            @Override protected String sdkSetRoleWithParams(HashMap<String, Object> params) { return null; }
            @Override protected String sdkPayWithParams(HashMap<String, Object> params) {
                seen.putAll(params);
                HashMap<String, Object> data = new HashMap<>();
                data.put("code", "1");
                disPatchEventWithParams("PayInit", data);
                return null;
            }
            @Override protected String sdkExitGame(HashMap<String, Object> params) { return null; }
            @Override protected String openQuestion(HashMap<String, Object> params) { return null; }
            @Override protected String openRenZheng(HashMap<String, Object> params) { return null; }
            @Override protected String openSVIP(HashMap<String, Object> params) { return null; }
            @Override protected String openTempSession(HashMap<String, Object> params) { return null; }
        };
        assertNull(function.call(context, new FREObject[]{FREObject.newObject("sdkPayWithParams"),
                FREObject.newObject("{\"amount\":6,\"productName\":\"gem\"}")}));
        assertEquals("6", seen.get("amount"));
        assertEquals(activity, function.mActivity);
        assertEquals(1, events.size());
        assertEquals("1", new JSONObject(events.get(0).substring("PayInit ".length())).getString("code"));
    }
}
