/*
 * End-to-end tests that drive the SDK the way a game would, through the AirHost activity and a
 * local SdkServer. They check server requests, toasts, views and host events. Each test starts
 * from newProcess, which clears the SDK's static singletons, then gets a fresh server and host.
 * Most tests then run init and often quickRegister, so later steps assume a logged-in user. Host
 * events are strings made of a code, a space and JSON data, read back through count and event.
 */
package com.obviza.Extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obviza.ppsdk.PPGame;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.db.PPDBManager;
import com.obviza.ppsdk.db.UserDao;
import com.obviza.ppsdk.floatview.FloatingView;
import com.obviza.ppsdk.model.internal.SDKConfig;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.tracking.PPTracking;
import com.obviza.ppsdk.utils.ButtonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import host.AirHost;
import host.NoExit;
import sdkserver.SdkServer;

/** Variant A's jobs, each from the start: the AIR host's main activity, the extension, ANEUtils calls, a person's taps. */
@RunWith(RobolectricTestRunner.class)
public class VariantATest {
    private SdkServer server;
    private AirHost host;

    @Before
    public void start() throws Exception {
        // Must run before the host is built, so the host starts against empty singletons.
        newProcess();
        server = AirHost.startServer();
        host = new AirHost("A", System.out);
    }

    @After
    public void stop() {
        // Runs after every test, failed ones included, so each test's server is stopped.
        server.stop();
    }

    @Test
    public void initShowsPrivacyAndAgreeFetchesServerConfigThenPayInit() throws Exception {
        host.call("sdkInitializeWithParams", "{\"gameAppId\":\"1001\"}");
        // Nothing reaches the game before the privacy choice is made.
        assertTrue(host.events.isEmpty());
        host.tap("不同意");
        // Disagree asks once more; its "同意" goes on as agree does.
        host.find("退出游戏");
        host.tap("同意");
        // Agreeing alone does not fetch the config; the permission answer triggers the getloginkey
        // request.
        assertTrue(server.requests("getloginkey").isEmpty());
        host.answerPermissions(true);
        assertEquals(1, server.requests("getloginkey").size());
        assertEquals("1", event("PayInit").getString("code"));
    }

    @Test
    public void quickRegisterOnFirstRunSavesTheAccountAndLogsIn() throws Exception {
        init();
        host.call("sdkLogin", "{}");
        // Read before registering, because these generated values are what must end up saved.
        String account = text("pp_one_key_etx_account");
        String password = text("pp_one_key_register_pwd");
        host.tap("pp_btn_at_once_register");
        assertTrue(ShadowToast.showedToast("请勾选同意用户协议和隐私政策，即可进入游戏"));
        // Without the agreement box, only the toast appears and no reg request is sent.
        assertTrue(server.requests("reg").isEmpty());
        host.tap("pp_chk_agreement");
        host.tap("pp_btn_at_once_register");

        List<UserInfo> saved = UserDao.getInstance(host.activity).findAllByTimeOrder();
        assertEquals(1, saved.size());
        assertEquals(account, saved.get(0).getUserName());
        assertEquals(password, saved.get(0).getPassword());
        JSONObject login = event("PayLogin");
        assertEquals(saved.get(0).getUid(), login.getString("userId"));
        // The token PayLogin carries is the session id of the current user.
        assertEquals(Constant.CURRENT_USER.getSessionid(), login.getString("token"));
        assertFalse(login.getString("token").isEmpty());
    }

    @Test
    public void savedAccountLoginWithWrongPasswordDropDownAndDelete() throws Exception {
        init();
        quickRegister();
        logoutFromPage();
        host.call("sdkLogin", "{}");
        UserInfo saved = UserDao.getInstance(host.activity).findAllByTimeOrder().get(0);
        assertEquals(saved.getUserName(), text("pp_login_etx_account"));

        host.type("pp_login_etx_pwd", "wrong123");
        host.tap("pp_login_chk_agreement");
        host.tap("pp_btn_login");
        assertTrue(ShadowToast.showedToast("登录失败：用户名或密码错误"));
        // Still 1, the event from quickRegister, so a failed login sends no PayLogin.
        assertEquals(1, count("PayLogin"));

        // The drop-down lists the saved account; picking it fills in its password again.
        host.tap("pp_iv_account_unflod");
        host.tap("pp_account_item_tv");
        assertEquals(saved.getPassword(), text("pp_login_etx_pwd"));
        host.tap("pp_iv_account_unflod");
        host.tap("pp_account_item_delete");
        host.tap("删除");
        // Deleting the only account empties the store and clears the account field, which is
        // onDelete's empty-list branch.
        assertTrue(UserDao.getInstance(host.activity).findAllByTimeOrder().isEmpty());
        assertEquals("", text("pp_login_etx_account"));

        host.type("pp_login_etx_account", saved.getUserName());
        host.type("pp_login_etx_pwd", saved.getPassword());
        host.tap("pp_login_chk_agreement");
        host.tap("pp_btn_login");
        assertEquals(2, count("PayLogin"));
        assertEquals(saved.getUid(), event("PayLogin").getString("userId"));
        // The typed login saves the account again, so the store holds exactly one entry.
        assertEquals(1, UserDao.getInstance(host.activity).findAllByTimeOrder().size());
    }

    @Test
    public void phoneRegisterWithCodeCountdownThenLogsIn() throws Exception {
        init();
        host.call("sdkLogin", "{}");
        host.tap("pp_goto_phone");
        host.type("pp_regist_etx_phone", "13800138000");
        host.tap("pp_regist_btn_get_verify_code");
        TextView codeButton = (TextView) host.find("pp_regist_btn_get_verify_code");
        assertTrue(codeButton.getText().toString().matches("\\d+秒后重发"));
        assertFalse(codeButton.isClickable());
        // Advancing the main looper by 60 seconds runs the whole countdown, after which the button
        // shows its label again and is clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        // lastCode reads the code the server issued for that number.
        host.type("pp_regist_etx_verify_code", server.lastCode("13800138000"));
        host.type("pp_regist_etx_pwd", "abc123");
        host.tap("pp_chk_agreement");
        host.tap("pp_btn_phone_register");
        assertEquals("13800138000", UserDao.getInstance(host.activity).findAllByTimeOrder().get(0).getUserName());
        JSONObject login = event("PayLogin");
        // A phone registration logs in with ischeck "1", using the phone number as the username.
        assertEquals("1", login.getString("ischeck"));
        assertEquals("13800138000", server.requests("login").get(0).get("username"));
    }

    @Test
    public void forgotPasswordResetsItWithTheCodeAndTheNewOneLogsIn() throws Exception {
        server.addPhoneAccount("13800138001", "abc123");
        init();
        host.call("sdkLogin", "{}");
        // With no saved account, sdkLogin opens quick registration, and its back button leads to
        // the login window.
        host.tap("pp_quick_iv_back");
        host.tap("pp_login_ll_forget_pwd");
        host.type("pp_forgetpwd_etx_phone", "13800138001");
        host.tap("pp_forgetpwd_get_verify_code");
        host.type("pp_forgetpwd_etx_verify_code", server.lastCode("13800138001"));
        host.type("pp_forgetpwd_etx_pwd", "xyz789");
        host.tap("pp_forgetpwd_btn_sure");
        assertTrue(ShadowToast.showedToast("密码重置成功，请重新登录"));
        // The code tap and the confirm tap each send one reset request.
        assertEquals(2, server.requests("reset").size());

        host.type("pp_login_etx_account", "13800138001");
        host.type("pp_login_etx_pwd", "xyz789");
        host.tap("pp_login_chk_agreement");
        host.tap("pp_btn_login");
        assertEquals(1, count("PayLogin"));
    }

    @Test
    public void realNameScreenAfterLoginWhenTheServerAsksForIt() throws Exception {
        // Config value 2 with an unverified user makes onSuccess open the real-name popup right
        // after quick registration.
        server.setRealName(2);
        init();
        quickRegister();
        host.type("pp_realname_etx_name", "张三");
        host.type("pp_realname_etx_idcard", "11010519491231002X");
        host.tap("pp_realname_btn_sure");
        Map<String, String> sent = server.requests("idcard").get(0);
        assertEquals("张三", sent.get("realname"));
        // The real-name request carries the logged-in user's session id.
        assertEquals(Constant.CURRENT_USER.getSessionid(), sent.get("sessionid"));
        assertTrue(ShadowToast.showedToast("实名认证成功！"));
        // find throws IllegalStateException when the view is gone, so this asserts that the popup
        // closed.
        assertThrows(IllegalStateException.class, () -> host.find("pp_realname_btn_sure"));
    }

    @Test
    public void floatBallTabsLoadTheirPagesSaveThePictureAndThePageLogsOut() throws Exception {
        init();
        String token = quickRegister().getString("token");
        host.tap("fm_float_img");
        WebView web = (WebView) host.find("main_web");
        // The float ball's first page carries the app id and the session id returned as the login
        // token.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://api.gamesdk.example/ppgame/floatview/index?appid=1001&sessionid=" + token));
        host.tap("客服");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.gamesdk.example/ppgame/floatview/kefu?"));
        host.tap("公众号");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.gamesdk.example/ppgame/floatview/gzh?"));
        host.link("ppgame://h5/savepic?img/qr.png"); // the account's QR picture, from the SDK's server
        // The savepic link fetches the picture from the server once, then confirms with a toast.
        assertEquals(1, server.requests("qr.png").size());
        assertTrue(ShadowToast.showedToast("保存公众号成功"));

        // true means the WebView client handles the ppgame link itself. settle then lets the
        // posted logout work finish.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ppgame://h5/logout"));
        host.settle();
        assertEquals("1", event("PayLogout").getString("code"));
        assertFalse(PPGame.getInstance().isLogin());
        // Logging out also removes the float ball's view.
        assertNull(FloatingView.get().getView());
    }

    @Test
    public void roleReportsReachTheServer() throws Exception {
        // The device looks like an emulator, so entering a server is reported with the signs found.
        ShadowBuild.setHardware("ranchu");
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/test-keys");
        init();
        String userId = quickRegister().getString("userId");
        // A number from the game reaches the command as a String.
        host.call("sdkSetRoleWithParams", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,"
                + "\"zoneId\":\"7\",\"zoneName\":\"S7\",\"roleCTime\":\"1700000000\"}");
        host.call("sdkCreateRole", "{\"zoneId\":\"7\",\"roleId\":\"r2\",\"userName\":\"Mage\"}");

        // roleinfo is sent on the calling thread, while the enter-server and create-role reports
        // come from another thread and are polled through awaitRequest.
        Map<String, String> role = server.requests("roleinfo").get(0);
        assertEquals("r1", role.get("roleid"));
        assertEquals("S7", role.get("servername"));
        // The level was passed as the number 3 and arrives as the string "3".
        assertEquals("3", role.get("rolelevel"));
        Map<String, String> enter = awaitRequest("logindata");
        assertEquals(userId, enter.get("uid"));
        assertEquals("7", enter.get("serverid"));
        // The emulator hints set through ShadowBuild show up in the hardware field.
        assertTrue(enter.get("hardware").contains("hardware=ranchu"));
        Map<String, String> created = awaitRequest("createrole");
        assertEquals(userId, created.get("uid"));
        assertEquals("r2", created.get("roleid"));
        assertEquals("Mage", created.get("rolename"));
    }

    @Test
    public void payOpensTheWindowCreatesTheOrderAndAlipayOrWechatDoNotPay() throws Exception {
        init();
        quickRegister();
        host.call("sdkSetRoleWithParams", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
                + "\"zoneId\":\"7\",\"zoneName\":\"S7\",\"roleCTime\":\"1700000000\"}");
        host.call("sdkPayWithParams", "{\"cpOrderId\":\"cp-1\",\"customInfo\":\"x\",\"amount\":\"6\",\"productName\":\"Gems\"}");
        // The amount "6" is shown with one decimal place, and the order sends it as money "6.0".
        assertEquals("￥6.0", text("order_amount_tv"));
        host.tap("支付宝支付");
        host.tap("pay_gotopay");
        Map<String, String> order = server.requests("createorder").get(0);
        assertEquals("alipay", order.get("payType"));
        assertEquals("cp-1", order.get("cporderid"));
        assertEquals("6.0", order.get("money"));
        assertEquals("7", order.get("serverId"));
        // The order is created first, and the payment then ends with the cancel toast.
        assertTrue(ShadowToast.showedToast("取消支付！"));

        // WeChat is the default choice; with no WeChat app the order is made but not paid.
        host.call("sdkPayWithParams", "{\"cpOrderId\":\"cp-2\",\"customInfo\":\"x\",\"amount\":\"6\",\"productName\":\"Gems\"}");
        host.tap("pay_gotopay");
        // The second order uses WeChat because no method was tapped, and without the WeChat app
        // only the install toast follows.
        assertEquals("wxpay", server.requests("createorder").get(1).get("payType"));
        assertTrue(ShadowToast.showedToast("请先安装微信后再尝试支付！"));
    }

    @Test
    public void logoutSendsPayLogoutAndExitAsksStayOrLeave() throws Exception {
        init();
        quickRegister();
        host.call("sdkLogout", "{}");
        assertEquals("1", event("PayLogout").getString("code"));
        assertFalse(PPGame.getInstance().isLogin());

        host.call("sdkExitGame", "{}");
        host.find("您真的忍心离开我吗？");
        // Choosing to stay keeps the activity running.
        host.tap("再玩一会");
        assertFalse(host.activity.isFinishing());
        host.call("sdkExitGame", "{}");
        SecurityManager before = System.getSecurityManager();
        // NoExit turns System.exit(0) into a SecurityException carrying "exit 0", so the test JVM
        // keeps running.
        System.setSecurityManager(new NoExit());
        try {
            SecurityException exit = assertThrows(SecurityException.class, () -> host.tap("狠心离开"));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally, so later tests run with the original security manager.
            System.setSecurityManager(before);
        }
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void activityLifecycleReachesTheSdk() throws Exception {
        init();
        quickRegister();
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        View ball = FloatingView.get().getView();
        // While a user is logged in, the ball sits directly in the activity's content view.
        assertSame(content, ball.getParent());
        host.controller.pause().stop().destroy();
        // ActLifeCycle.onDestroy takes the float ball off the activity.
        assertNull(ball.getParent());
    }

    // ---- steps shared by the jobs ----

    /** The game's init; the person agrees to the privacy terms and allows the permissions. */
    private void init() throws Exception {
        host.call("sdkInitializeWithParams", "{\"gameAppId\":\"1001\"}");
        host.tap("pp_privacy_agree_tv");
        host.answerPermissions(true);
        // Expects exactly one PayInit, so calling init twice in one test would fail here.
        assertEquals(1, count("PayInit"));
    }

    /** First login with no saved account: the quick register window; returns PayLogin's data. */
    private JSONObject quickRegister() throws Exception {
        host.call("sdkLogin", "{}");
        host.tap("pp_chk_agreement");
        host.tap("pp_btn_at_once_register");
        // Returns the last PayLogin data, so after several logins it reflects the newest one.
        return event("PayLogin");
    }

    /** The float ball's user page sends the app to ppgame://h5/logout. */
    private void logoutFromPage() throws Exception {
        host.tap("fm_float_img");
        WebView web = (WebView) host.find("main_web");
        // The return value is ignored here, since the float-ball test already asserts it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ppgame://h5/logout");
        host.settle();
        assertNotNull(event("PayLogout"));
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private int count(String code) {
        int n = 0;
        for (String e : host.events) {
            // Matches the code followed by a space, so "PayLogin" does not count an event coded
            // "PayLoginX".
            if (e.startsWith(code + " ")) n++;
        }
        return n;
    }

    /** The data of the last event with this code, or null. */
    private JSONObject event(String code) throws Exception {
        JSONObject last = null;
        for (String e : host.events) {
            // The data starts after the code and its space. For example, "PayInit {"code":"1"}"
            // parses to {"code":"1"}.
            if (e.startsWith(code + " ")) last = new JSONObject(e.substring(code.length() + 1));
        }
        return last;
    }

    /** Reports DWSDKFunction sends from a thread of its own. */
    private Map<String, String> awaitRequest(String ac) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds. If nothing arrives, get(0) throws
        // and the test fails.
        for (int i = 0; i < 100 && server.requests(ac).isEmpty(); i++) Thread.sleep(50);
        return server.requests(ac).get(0);
    }

    /**
     * Each test is a new start of the app. Robolectric gives it a new Application, but the SDK's singletons live
     * in static fields, which a real start would find empty.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(PPSDKCore.class, "instance", null);
        ReflectionHelpers.setStaticField(PPGame.class, "instance", null);
        ReflectionHelpers.setStaticField(PPTracking.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatingView.class, "mInstance", null);
        ReflectionHelpers.setStaticField(UserDao.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PPDBManager.class, "sInstance", null);
        // Reset to 0 so the first tap in a test is not taken as a fast double click on the
        // previous test's button.
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastButtonId", 0);
        Constant.CURRENT_USER = new UserInfo();
        Constant.CURRENT_SDK_CONFIG = new SDKConfig();
        DWSDKFunction function = DWSDKFunction.getInstance();
        for (String flag : new String[]{"isInitSuccess", "gameInitCalled", "isPermissioning", "isShowPrivacy"}) {
            ReflectionHelpers.setField(function, flag, false);
        }
        // isEnterServer starts true, while the other DWSDKFunction flags start false.
        ReflectionHelpers.setField(function, "isEnterServer", true);
    }
}
