/*
 * Robolectric tests that drive the SDK through the VariantB rule. Each test creates an account and
 * logs in, or only initializes, and then calls host methods by name with JSON params. The tests
 * check the requests recorded by the fake server, the events the host receives, toasts, shown text
 * and started intents. host.settle is called after each action whose effects arrive later, before
 * anything is asserted.
 */
package com.obviza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnedor.sdk.HeePayActivity;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.window.FloatView;
import com.heepay.plugin.api.PluginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.AirHost;

/** Variant B after login: float ball, role, pay, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class GameTest {
    /**
     * roleLevel is "1", so the role counts as newly created. The request checks below show zoneId
     * arriving as serverid and roleCTime as rolectime.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"zoneId\":\"s1\","
            + "\"zoneName\":\"Server 1\",\"roleCTime\":\"1700000000\"}";

    /**
     * As a JUnit rule, b wraps each test, and every test starts with its own host and server.
     */
    @Rule
    public VariantB b = new VariantB();

    @Test
    public void floatBallShowsAfterLoginAndItsBarOpensThePages() throws Exception {
        b.account("player03", "secret3");
        b.login("player03", "secret3");
        FloatView ball = b.views(FloatView.class).get(0);
        // The session id saved in the "abc" preferences at login is expected in every page URL.
        String session = RuntimeEnvironment.getApplication().getSharedPreferences("abc", 0).getString("sessionid", null);

        // Each pair is a bar button code and the ac value its page must load.
        String[][] pages = {{"a", "moreapp"}, {"p", "paylog"}, {"b", "bbs"}, {"ps", "pack"}, {"m", "manage"}};
        WebView web = null;
        for (String[] page : pages) {
            // Going back first closes the previous page, so openFromBar's
            // views(WebView.class).get(0) returns the newly opened one.
            if (web != null) b.host.back();
            web = openFromBar(ball, page[0]);
            // The expected URL carries sdkversion twice, plus the session, appid 1001 and coopid
            // 1.
            assertEquals("https://api.gameportal.example/sdkapi.php?sdkversion=4.2&ac=" + page[1] + "&sessionid=" + session
                    + "&appid=1001&coopid=1&sdkversion=4.2", shadowOf(web).getLastLoadedUrl());
        }
        // the account page may log the player out
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://api.gameportal.example/sdkapi.php?sdkversion=4.2&ac=manage&op=logout");
        // Lets the logout triggered by the page finish before the last host event is read.
        b.host.settle();
        assertTrue(b.host.events.get(b.host.events.size() - 1).startsWith("PayLogout "));
    }

    @Test
    public void setRoleReportsItToTheServer() throws Exception {
        b.account("player04", "secret4");
        b.login("player04", "secret4");
        String session = RuntimeEnvironment.getApplication().getSharedPreferences("abc", 0).getString("sessionid", null);
        // The first recorded roleinfo request must carry the session and every ROLE field.
        b.host.call("sdkSetRoleWithParams", ROLE);
        Map<String, String> role = b.server.requests("roleinfo").get(0);
        assertEquals(session, role.get("sessionid"));
        assertEquals("s1", role.get("serverid"));
        assertEquals("Server 1", role.get("servername"));
        assertEquals("r1", role.get("roleid"));
        assertEquals("Hero", role.get("rolename"));
        assertEquals("1", role.get("rolelevel"));
        assertEquals("1700000000", role.get("rolectime"));
        assertEquals("1001", role.get("appid"));
        // on an emulator (as the app's start found) the login data goes to the server once
        Map<String, String> device = b.await("logindata");
        // The report is awaited rather than read at once, because it can arrive after the call
        // returns. uid 10001 is the logged-in player's id.
        assertEquals("10001", device.get("uid"));
        assertTrue(device.get("hardware").contains("lightsensor=none"));
    }

    @Test
    public void payCreatesTheOrderAndNeitherAlipayNorWeChatPays() throws Exception {
        // Installing this package lets the second payment start an activity in it, which the end
        // of the test checks.
        AirHost.install("com.tencent.mm");
        b.account("player05", "secret5");
        b.login("player05", "secret5");
        b.host.call("sdkSetRoleWithParams", ROLE);
        // The amount "6" is expected to reach the server as money "6.0".
        b.host.call("sdkPayWithParams", "{\"cpOrderId\":\"cp-1\",\"customInfo\":\"x\",\"amount\":\"6\",\"productName\":\"60 gems\"}");
        assertTrue(b.shown("玩家角色ID:r1"));
        assertTrue(b.shown("60 gems"));
        payIcon("支付宝").performClick();
        b.host.settle();
        Map<String, String> order = b.server.requests("createorder").get(0);
        assertEquals("alipay", order.get("payType"));
        assertEquals("cp-1", order.get("cporderid"));
        assertEquals("6.0", order.get("money"));
        assertEquals("s1", order.get("serverId"));
        assertEquals("r1", order.get("charId"));
        // After the order is created, this channel fails with a toast and the pay window closes.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(b.shown("支付宝"));

        b.host.call("sdkPayWithParams", "{\"cpOrderId\":\"cp-2\",\"customInfo\":\"x\",\"amount\":\"6\",\"productName\":\"60 gems\"}");
        payIcon("微信").performClick();
        b.host.settle();
        assertEquals("wxpay", b.server.requests("createorder").get(1).get("payType"));
        // The intent started by the second channel must target the package installed at the start
        // of the test.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(5, toWeChat.getIntExtra("wx_type", 0)); // a pay request; WeChat never answers here
        assertFalse(b.shown("微信"));
    }

    @Test
    public void heepayActivityTakesWhatAQuickpayPageSendsAndReportsNotPaid() throws Exception {
        // Only initialization happens here; no player logs in.
        b.init();
        final List<String> results = new ArrayList<>(); // the game's own listener ignores the results
        // The test installs its own listener on the GMcenter instance to capture each status and
        // order id.
        GMcenter.getInstance(b.host.activity).setPayListeners(new PayListener() {
            @Override
            public void paySuccessed(String status, String order) {
                results.add(status + " " + order);
            }

            @Override
            public void payGoBack() {
            }
        });
        // the web window the login window opens for QQ; its page asks for a Heepay WeChat payment
        b.host.call("sdkLogin", "{}");
        ((ViewGroup) b.host.find("忘记密码？").getParent()).getChildAt(1).performClick();
        // Settling lets the login window open its web window before the WebView is looked up.
        b.host.settle();
        WebView web = b.views(WebView.class).get(0);
        // The URL goes straight to the page's WebViewClient, just as the page's own navigation
        // would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://quickpay_heepaywx:cporderid=cp-h1&money=6");
        b.host.settle();
        assertEquals("cp-h1", b.server.requests("pay_order").get(0).get("cporderid"));

        Intent toHeepay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HeePayActivity.class.getName(), toHeepay.getComponent().getClassName());
        assertTrue(toHeepay.getStringExtra("token_id").startsWith("tk_"));
        HeePayActivity heepay = Robolectric.buildActivity(HeePayActivity.class, toHeepay).setup().get();
        Intent toPlugin = shadowOf(heepay).getNextStartedActivityForResult().intent;
        // tranInfo joins the token id, 1, the bill number and 30 with commas.
        assertEquals(toHeepay.getStringExtra("token_id") + ",1," + toHeepay.getStringExtra("billno") + ",30",
                toPlugin.getStringExtra("tranInfo"));
        PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class, toPlugin).setup().get();
        // Feeds the plugin's result code and intent back to the Heepay activity, as a real
        // activity result would arrive.
        shadowOf(heepay).receiveResult(toPlugin, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        // Exactly one callback is expected, with status -1 and the page's order id.
        assertEquals(Collections.singletonList("-1 cp-h1"), results);
        assertTrue(heepay.isFinishing());
    }

    @Test
    public void logoutSendsPayLogout() throws Exception {
        b.account("player06", "secret6");
        b.login("player06", "secret6");
        b.host.call("sdkLogout", "{}");
        // The event text is compared in full, both the name and the JSON params.
        assertEquals("PayLogout {\"msg\":\"用户注销登录!\",\"code\":\"1\"}", b.host.events.get(b.host.events.size() - 1));
        assertEquals("player06", b.server.requests("logout").get(0).get("username"));
        // Logging out must also clear the stored session id.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("abc", 0).getString("sessionid", null));
    }

    /** A tap on the ball opens its bar; a tap on the bar's button (named by its code) opens a page. */
    private WebView openFromBar(FloatView ball, String code) throws InterruptedException {
        // The ball's icon is found by resource name in the activity's package.
        View icon = ball.findViewById(b.host.activity.getResources().getIdentifier("game_sdk_float_view", "id",
                b.host.activity.getPackageName()));
        // A touch at (10, 10) inside the icon opens the bar.
        b.host.touch(icon, 10, 10);
        b.host.tap(code); // a finger reaches each of the bar's buttons on the game's landscape screen
        return b.views(WebView.class).get(0);
    }

    /** The icon above a pay channel's name. */
    private View payIcon(String name) {
        // The pay channel's label and its icon share a parent, and the icon is that parent's first
        // child.
        return ((ViewGroup) b.host.find(name).getParent()).getChildAt(0);
    }
}
