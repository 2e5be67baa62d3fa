package com.obviza.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.ui.TipToast;
import com.belnedor.sdk.util.DownloadFile;
import com.belnedor.sdk.window.FloatView;
import com.belnedor.sdk.window.PayPopWindow;
import com.belnedor.sdk.window.ToolBarWebPopWindow;
import com.belnedor.sdk.window.ToolBarWebPopWindowFloat;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AirHost;
import sdkserver.SdkServer;

/**
 * Test support: each test starts variant B as a new process would (the SDK's singletons from an earlier test in
 * this JVM are dropped), with the SDK server stand-in and the AIR host with its main activity.
 */
public class VariantB extends ExternalResource {
    public SdkServer server;
    public AirHost host;

    @Override
    protected void before() throws Throwable {
        newProcess();
        server = AirHost.startServer();
        host = new AirHost("B", System.out);
    }

    @Override
    protected void after() {
        // as the process ends: the float ball's timer thread must not post into the next test
        if (ReflectionHelpers.getStaticField(FloatView.class, "fView") != null) {
            GMcenter.getInstance(host.activity).exitGame();
        }
        server.stop();
    }

    /** The game's first call. */
    public void init() throws Exception {
        host.call("sdkInitializeWithParams", "{\"gameAppId\":\"1001\"}");
    }

    /** An account the server already has, as another device would have registered it. */
    public void account(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.sdkhost.example/sdkapi.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("ac=reg&username=" + URLEncoder.encode(name, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    /** init, sdkLogin and a password login on the login window. */
    public void login(String name, String password) throws Exception {
        init();
        host.call("sdkLogin", "{}");
        host.type("账号/手机号", name);
        host.type("密码", password);
        host.tap("登录");
    }

    /** Whether a view with this id name, text or hint is shown. */
    public boolean shown(String key) {
        try {
            return host.find(key) != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The shown views of a type in the top-most window that has one. */
    public <T extends View> List<T> views(Class<T> type) {
        for (View root : host.windows()) {
            List<T> found = views(root, type);
            if (!found.isEmpty()) return found;
        }
        throw new IllegalStateException("no view shown: " + type.getSimpleName());
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /** The first request with this ac, waiting for it a while (some are sent from threads of their own). */
    public Map<String, String> await(String ac) throws InterruptedException {
        for (int i = 0; i < 50 && server.requests(ac).isEmpty(); i++) Thread.sleep(100);
        return server.requests(ac).get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (!view.isShown()) return;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** The SDK keeps its state in singletons that live as long as the process; tests share one JVM. */
    private static void newProcess() throws Exception {
        Object fresh = ReflectionHelpers.callConstructor(DWSDKFunction.class);
        Object function = DWSDKFunction.getInstance();
        for (Class<?> c = DWSDKFunction.class; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(function, f.get(fresh));
            }
        }
        for (Class<?> c : new Class<?>[]{GMcenter.class, FloatView.class, PayPopWindow.class, ToolBarWebPopWindow.class,
                ToolBarWebPopWindowFloat.class, TipToast.class, DownloadFile.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
