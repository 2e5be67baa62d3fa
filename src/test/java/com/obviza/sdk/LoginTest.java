/*
 * Drives the SDK's login window, which sdkLogin opens, and the windows reached from it: register,
 * phone register, find password, find account, and QQ, Weibo and WeChat sign-in. Each test uses
 * the VariantB rule to create accounts, call SDK methods, type into fields found by their hint
 * text and tap views by their text. It then checks requests to b.server, toasts, the fields'
 * contents and the events in b.host.events. The events come as "code json" strings, and event
 * picks the n-th one with a given code and parses its JSON part. thirdPartyIcon and
 * findPasswordWindow rely on the order of the views next to the forgot-password link.
 */
package com.obviza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.sdk.window.BasePopBackground;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import host.AirHost;

/** Variant B's login window (sdkLogin) and the windows it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class LoginTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh VariantB.
     */
    @Rule
    public VariantB b = new VariantB();

    @Test
    public void passwordLoginSendsPayLoginAndKeepsTheAccountInTheList() throws Exception {
        b.account("player01", "secret1");
        b.init();
        b.host.call("sdkLogin", "{}");
        // The account exists but has never logged in, so the account field starts empty.
        assertEquals("", text("账号/手机号"));
        b.host.type("账号/手机号", "player01");
        b.host.type("密码", "secret1");
        b.host.tap("登录");
        // The first PayLogin event is the game's result for this login; its code must be "1" and
        // its user id 10001.
        JSONObject login = event("PayLogin", 1);
        Map<String, String> sent = b.server.requests("login").get(0);
        assertEquals("player01", sent.get("username"));
        assertEquals("1", login.getString("code"));
        assertEquals("10001", login.getString("userId"));
        assertTrue(login.getString("token").length() > 8);
        // A successful login closes the login window.
        assertFalse(b.shown("登录"));

        // next time: the saved account is in the drop-down, and picking it fills both fields
        b.host.call("sdkLogout", "{}");
        b.host.call("sdkLogin", "{}");
        // Both fields are cleared, so any text they hold afterwards must come from the drop-down
        // pick.
        b.host.type("账号/手机号", "");
        b.host.type("密码", "");
        View account = b.host.find("账号/手机号");
        ((ViewGroup) account.getParent()).getChildAt(1).performClick(); // the triangle after the field
        b.host.settle();
        // Taps the saved account's name in the open drop-down.
        b.host.tap("player01");
        assertEquals("player01", text("账号/手机号"));
        assertEquals("secret1", text("密码"));
        b.host.tap("登录");
        // The second login gives the same user id as the first.
        assertEquals(login.getString("userId"), event("PayLogin", 2).getString("userId"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheWindowCloses() throws Exception {
        b.account("player02", "secret2");
        b.init();
        b.host.call("sdkLogin", "{}");
        b.host.type("账号/手机号", "player02");
        b.host.type("密码", "wrong22");
        b.host.tap("登录");
        // The toast shows the server's error text, and the login window stays open.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(b.shown("登录"));

        // Takes the window frame; its close button sits 5 pixels in from the top right corner.
        BasePopBackground frame = b.views(BasePopBackground.class).get(0);
        b.host.touch(frame, frame.getWidth() - 5, 5); // the close button, top right
        assertFalse(b.shown("登录"));
        assertEquals(1, b.host.events.size()); // PayInit only
    }

    @Test
    public void quickRegisterThenLogin() throws Exception {
        b.init();
        b.host.call("sdkLogin", "{}");
        b.host.tap("快速注册");
        List<EditText> fields = b.views(EditText.class); // filled in with a new account
        String name = fields.get(0).getText().toString(), password = fields.get(1).getText().toString();
        b.host.tap("注册");
        // The reg request carries the name that was filled in for the user.
        assertEquals(name, b.server.requests("reg").get(0).get("username"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // After registering, the login window holds the new name and password, so a tap on login
        // is enough.
        assertEquals(name, text("账号/手机号"));
        assertEquals(password, text("密码"));
        b.host.tap("登录");
        assertEquals("10001", event("PayLogin", 1).getString("userId"));
    }

    @Test
    public void phoneRegisterWithTheCodeThenLogin() throws Exception {
        b.init();
        b.host.call("sdkLogin", "{}");
        b.host.tap("手机注册");
        b.host.type("请输入手机号", "13800138000");
        b.host.tap("获取验证码");
        // The fake server keeps the last code it sent to each phone, so the test can type it in.
        b.host.type("请输入验证码", b.server.lastCode("13800138000"));
        b.host.type("请输入密码", "phone88");
        b.host.tap("注册");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The phone number becomes the account name in the login window.
        assertEquals("13800138000", text("账号/手机号"));
        b.host.tap("登录");
        assertEquals("13800138000", b.server.requests("login").get(0).get("username"));
        assertEquals("10001", event("PayLogin", 1).getString("userId"));
    }

    @Test
    public void findPasswordResetsItAndGoesBackToLogin() throws Exception {
        // Creates the account for this phone and opens the find-password window from the login
        // window.
        findPasswordWindow("13900139000", "oldpass1");
        b.host.type("请输入手机号", "13900139000");
        b.host.tap("获取验证码");
        b.host.type("请输入验证码", b.server.lastCode("13900139000"));
        b.host.type("请输入新密码", "newpass1");
        b.host.type("确认新密码", "newpass1");
        // the new password shows as dots
        assertTrue(((TextView) b.host.find("确认新密码")).getTransformationMethod() instanceof PasswordTransformationMethod);
        b.host.tap("保存");
        // After the reset the login window is back, and the new password logs in.
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        b.host.type("账号/手机号", "13900139000");
        b.host.type("密码", "newpass1");
        b.host.tap("登录");
        assertEquals("10001", event("PayLogin", 1).getString("userId"));
    }

    @Test
    public void findAccountFromTheFindPasswordWindowSendsTheUserNameToThePhone() throws Exception {
        findPasswordWindow("13900139001", "oldpass2");
        // Switches the find-password window to finding the account by phone.
        b.host.tap("忘记用户名");
        b.host.type("请输入手机号", "13900139001");
        // Looks among Buttons only, so the click reaches the button and not the title with the
        // same text.
        for (Button button : b.views(Button.class)) {
            if ("找回账号".contentEquals(button.getText())) button.performClick(); // the title says it too
        }
        // The click is made directly on the view, so the host is settled before the request is
        // read.
        b.host.settle();
        // The phone number is sent in the email parameter.
        assertEquals("13900139001", b.server.requests("findaccount").get(0).get("email"));
        assertEquals("用户名已发送到您的13900139001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndWeiboPagesLogInWithTheTokenTheirCodeGets() throws Exception {
        b.init();
        b.host.call("sdkLogin", "{}");
        thirdPartyIcon(0).performClick();
        b.host.settle();
        WebView page = b.views(WebView.class).get(0);
        // Expected QQ authorize address: client_id 1000001, code response, the redirect address
        // URL-encoded as redirect_uri, and state=1.
        assertEquals("https://graph.qq.com/oauth2.0/authorize?client_id=1000001&response_type=code&redirect_uri="
                + URLEncoder.encode("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2?ac=qqlogin", "UTF-8")
                + "&state=1", shadowOf(page).getLastLoadedUrl());
        // QQ sends the browser back to the redirect address with a code: the code gets a token, the token the user
        b.host.link("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2?ac=qqlogin&code=QQCODE7&state=1");
        // The code from the redirect goes to the server in a token request.
        assertEquals("QQCODE7", b.server.requests("token").get(0).get("code"));
        String qqUser = text("账号/手机号");
        // The QQ user name is "qq_" followed by 12 upper-case hex digits.
        assertTrue(qqUser, qqUser.matches("qq_[0-9A-F]{12}"));
        b.host.tap("登录");
        assertEquals(qqUser, b.server.requests("qqlogin").get(0).get("username"));
        assertEquals("10001", event("PayLogin", 1).getString("userId"));

        b.host.call("sdkLogin", "{}");
        thirdPartyIcon(1).performClick();
        b.host.settle();
        page = b.views(WebView.class).get(0);
        // The Weibo address puts the redirect address in without encoding.
        assertEquals("https://api.weibo.com/oauth2/authorize?client_id=2000001&response_type=code"
                + "&redirect_uri=http://api.sdk-host.example/sdkapi.php?sdkversion=4.2", shadowOf(page).getLastLoadedUrl());
        // The code from the redirect goes out in an access_token request.
        b.host.link("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2&code=WBCODE9");
        assertEquals("WBCODE9", b.server.requests("access_token").get(0).get("code"));
        b.host.tap("登录");
        assertTrue(b.server.requests("sinalogin").get(0).get("username").startsWith("sina_"));
        // The Weibo user gets user id 10002 on the second PayLogin, not the QQ user's 10001.
        assertEquals("10002", event("PayLogin", 2).getString("userId"));

        // Back closes a sign-in page; no pay opened it, so no order is checked
        b.host.call("sdkLogin", "{}");
        thirdPartyIcon(0).performClick();
        b.host.settle();
        page = b.views(WebView.class).get(0);
        b.host.back();
        assertFalse(page.isShown());
        // Closing the sign-in page sends no chkorder request.
        assertTrue(b.server.requests("chkorder").isEmpty());
    }

    @Test
    public void weChatLoginThroughTheMediatorAppResultThenLogin() throws Exception {
        AirHost.install("com.tencent.mm");
        // Both WeChat and the mediator app must look installed for the WeChat icon to start the
        // mediator.
        AirHost.install("com.htdata.sdk.lib");
        b.init();
        b.host.call("sdkLogin", "{}");
        thirdPartyIcon(2).performClick();
        b.host.settle();
        // peek leaves the request in the queue; its intent is needed again to answer it.
        Intent asked = shadowOf(b.host.activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.htdata.sdk.lib.MainActivity", asked.getComponent().getClassName());
        // The mediator is asked for the "weixin" way of signing in.
        assertEquals("weixin", asked.getStringExtra("way"));

        // the mediator app answers the main activity; the runtime relays it to the extension
        shadowOf(b.host.activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("action", "onComplete").putExtra("uid", "oWx7f3a9c2e5b1d"));
        b.host.settle();
        // The account name is "wx_" and the first 12 characters of the uid: "oWx7f3a9c2e5b1d"
        // gives "wx_oWx7f3a9c2e5".
        assertEquals("wx_oWx7f3a9c2e5", text("账号/手机号"));
        b.host.tap("登录");
        Map<String, String> sent = b.server.requests("wxlogin").get(0);
        assertEquals("wx_oWx7f3a9c2e5", sent.get("username"));
        assertEquals("10001", event("PayLogin", 1).getString("userId"));
    }

    /** The QQ (0), Weibo (1) and WeChat (2) icons, which follow the "forgot password" link. */
    private View thirdPartyIcon(int i) {
        // Child 0 is the link itself, so icon i is child 1 + i.
        return ((ViewGroup) b.host.find("忘记密码？").getParent()).getChildAt(1 + i);
    }

    /** The account exists; its owner opens the find-password window from the login window. */
    private void findPasswordWindow(String phone, String password) throws Exception {
        b.account(phone, password);
        b.init();
        b.host.call("sdkLogin", "{}");
        b.host.tap("忘记密码？");
    }

    /**
     * Reads the current text of the field found by its hint.
     */
    private String text(String hint) {
        return ((TextView) b.host.find(hint)).getText().toString();
    }

    /** The n-th event with this code, as the game gets it. */
    private JSONObject event(String code, int n) throws Exception {
        // Counts only events whose text starts with the code and a space, and returns the n-th
        // one's JSON part; for "PayLogin {...}" with n 1 it parses the text after "PayLogin ".
        int seen = 0;
        for (String e : b.host.events) {
            if (e.startsWith(code + " ") && ++seen == n) return new JSONObject(e.substring(code.length() + 1));
        }
        // If fewer than n such events came, the test fails with every event listed.
        throw new AssertionError("no " + code + " #" + n + " in " + b.host.events);
    }
}
