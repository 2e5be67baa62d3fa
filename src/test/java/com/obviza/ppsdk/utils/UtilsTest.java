/*
 * Checks StringUtil's request encoding: the encoded form of an empty JSON object is fixed, and
 * jsonDecoder turns toEncode's output back into the same login JSON, Chinese text included.
 */
package com.obviza.ppsdk.utils;

import static org.junit.Assert.assertEquals;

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
}
