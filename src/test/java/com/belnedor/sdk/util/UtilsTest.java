package com.belnedor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void serverValuesAndChannelBecomeIntsAndTexts() throws Exception {
        JSONObject reply = new JSONObject("{\"code\":1,\"bbs\":\"1\",\"kefu\":\"\",\"url\":null,\"qq_appid\":\"10001\"}");
        assertEquals(1, Utils.checkInt(reply.get("code")));
        assertEquals(1, Utils.checkInt(reply.get("bbs")));
        assertEquals(0, Utils.checkInt(reply.get("kefu")));
        assertEquals(0, Utils.checkInt(reply.get("url")));
        assertNull(Utils.checkEmpty(reply.get("kefu")));
        assertNull(Utils.checkEmpty(reply.get("url")));
        assertEquals("10001", Utils.checkEmpty(reply.get("qq_appid")));
        // the text after "yyjiachannel_" in the APK's channel entry
        assertEquals(2001, Utils.checkCoopId("2001"));
        assertEquals(2001, Utils.checkCoopId("2001.txt"));
        assertEquals(1, Utils.checkCoopId("official"));
    }
}
