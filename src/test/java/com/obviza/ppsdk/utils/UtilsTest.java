/*
 * Robolectric tests for the StringUtil request encoding round trip and for the ToastUtil fallback
 * when a toast is requested from a worker thread.
 */
package com.obviza.ppsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void requestsAreXor123ThenBase64AndRepliesDecodeBack() throws Exception {
        // Decoding an encoded string must give back the same JSON, including non-ASCII text.
        assertEquals("AAY=", StringUtil.toEncode("{}"));
        String json = "{\"ac\":\"login\",\"userInfo\":{\"username\":\"fr123456789\",\"msg\":\"登录成功\"}}";
        assertEquals(json, StringUtil.jsonDecoder(StringUtil.toEncode(json)));
    }

    @Test
    public void aToastAskedForOnAWorkerThreadShowsOnTheMainThreadAndTheWorkerGoesOn() throws Exception {
        // The worker thread has no Looper, so the first makeText throws and ToastUtil posts the
        // toast to the main looper instead.
        Thread worker = new Thread(() -> ToastUtil.showShort(RuntimeEnvironment.getApplication(), "登录成功"));
        worker.start();
        // The 5 s bounded join, followed by the isAlive check, proves the worker was not blocked
        // waiting for the main thread.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Idling the main looper runs the posted Runnable, which is what finally shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
