package com.obviza.ppsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void requestsAreXor123ThenBase64AndRepliesDecodeBack() throws Exception {
        assertEquals("AAY=", StringUtil.toEncode("{}"));
        String json = "{\"ac\":\"login\",\"userInfo\":{\"username\":\"fr123456789\",\"msg\":\"登录成功\"}}";
        assertEquals(json, StringUtil.jsonDecoder(StringUtil.toEncode(json)));
    }

    @Test
    public void aSecondTapOnTheSameViewWithinASecondIsDropped() {
        assertFalse(ButtonUtils.isFastDoubleClick(11));
        assertTrue(ButtonUtils.isFastDoubleClick(11));
        assertFalse(ButtonUtils.isFastDoubleClick(12));
        SystemClock.sleep(1000);
        assertFalse(ButtonUtils.isFastDoubleClick(12));
    }
}
