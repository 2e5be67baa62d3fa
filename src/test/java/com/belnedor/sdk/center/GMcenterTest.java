package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GMcenterTest {

    @Test
    public void checkLoginWithoutSavedAccountShowsTheLoginWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the order DWSDKFunction uses: init on sdkInitializeWithParams, checkLogin on sdkLogin
        GMcenter center = GMcenter.getInstance(activity);
        center.init();
        center.onCreate(activity);
        center.checkLogin();
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        assertTrue(window.isShowing());
        EditText account = (EditText) find(window.getContentView(), EditText.class, "账号/手机号");
        assertNotNull(account);
        assertEquals("", account.getText().toString());
        assertNotNull(find(window.getContentView(), Button.class, "登录"));
    }

    /** The first view of the type whose text or hint is the given one. */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view)) {
            TextView tv = (TextView) view;
            if (text.equals(tv.getText().toString()) || text.equals(String.valueOf(tv.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
