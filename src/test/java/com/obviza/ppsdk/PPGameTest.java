package com.obviza.ppsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.air.AndroidActivityLifeCycle;
import com.garrofen.sczg.R;
import com.obviza.ppsdk.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PPGameTest {

    @Test
    public void startShowsThePrivacyScreenAndDisagreeAsksOnceMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AIR main activity's onCreate, relayed: ActLifeCycle reads the config asset and calls PPGame.init.
        AndroidActivityLifeCycle.onCreate(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog privacy = ShadowDialog.getLatestDialog();
        View screen = privacy.getWindow().getDecorView();
        assertTrue(screen.findViewById(R.id.pp_privacy_agree_tv).isShown());
        screen.findViewById(R.id.pp_privacy_disagree_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, confirm);
        assertNotNull(withText(confirm.getWindow().getDecorView(), "退出游戏"));
        withText(confirm.getWindow().getDecorView(), "同意").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(privacy.isShowing());
        assertTrue(SPUtil.getBoolean("obviza_privacy"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
