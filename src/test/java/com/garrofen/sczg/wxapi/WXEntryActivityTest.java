/*
 * Runs the app's WeChat entry activity under Robolectric, with auth replies carried as intent
 * extras, and checks the toasts it shows. The first reply launches the activity through setup.
 * Later replies arrive through newIntent on the same controller, so the activity must handle new
 * intents as well as its launch intent.
 */
package com.garrofen.sczg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** An auth reply as WeChat hands it to the app's entry activity (in the stand-in's extras). */
    private static Intent authReply(int errCode) {
        // Addresses the entry activity by explicit class name, with the given error code and fixed
        // openid and code values in the extras.
        return new Intent()
                .setClassName("com.garrofen.sczg", "com.garrofen.sczg.wxapi.WXEntryActivity")
                .putExtra("wx_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra("wx_errcode", errCode)
                .putExtra("wx_openid", "open-1")
                .putExtra("wx_code", "code-1");
    }

    @Test
    public void authReplyShowsMappedResult() {
        Intent launch = authReply(BaseResp.ErrCode.ERR_OK);
        // Confirms the manifest declares the activity, so the explicit intent resolves before the
        // launch.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0));
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, launch).setup();
        assertTrue(ShadowToast.showedToast("code = code-1"));
        // On success the code toast appears first, then "0" as the latest toast. Cancel and denial
        // map to "1" and "2" below.
        assertEquals("0", ShadowToast.getTextOfLatestToast());

        controller.newIntent(authReply(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("1", ShadowToast.getTextOfLatestToast());

        controller.newIntent(authReply(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals("2", ShadowToast.getTextOfLatestToast());
    }
}
