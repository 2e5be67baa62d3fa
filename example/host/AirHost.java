// The host's part, as the Adobe AIR runtime plays it, for running the extension under Robolectric: it owns the
// main activity and relays its steps, loads the extension, calls "ANEUtils" and prints the events it receives.
// It also delivers a person's input (type, tap, back, permission answers) and writes the top window as a PNG.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.air.AndroidActivityLifeCycle;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

public class AirHost {
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final Activity activity;
    public final ActivityController<? extends Activity> controller;
    private final FREContext context;
    private final PrintStream out;
    private int toastsSeen;

    /** Variant "A" (PPGame) or "B" (belnedor); the Application is the one Robolectric made from the config. */
    public AirHost(String variant, PrintStream out) throws Exception {
        this.out = out;
        FREContext.setStatusEventListener((code, level) -> {
            events.add(code + " " + level);
            out.println("EVENT " + code + " " + level);
        });
        // A device has an Android ID (Robolectric's has none).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f2a9c41d7e5b608");
        Class<? extends Activity> main = "A".equals(variant) ? MainActivityA.class : MainActivityB.class;
        controller = Robolectric.buildActivity(main);
        activity = controller.setup().get();
        settle();
        FREExtension extension = "A".equals(variant) ? new com.obviza.Extension.DWSDKExtension()
                : new com.obviza.sdk.DWSDKExtension();
        extension.initialize();
        context = extension.createContext("");
    }

    public static SdkServer startServer() throws IOException {
        return SdkServer.start(80);
    }

    /** One ANEUtils call, as the game makes it, then the host runs until the work it started is done. */
    public void call(String command, String json) throws Exception {
        FREObject[] args = {FREObject.newObject(command), FREObject.newObject(json == null ? "{}" : json)};
        context.getFunctions().get("ANEUtils").call(context, args);
        settle();
    }

    /** Runs the main looper (and the clock, faster than real time) until nothing has happened for a while. */
    public void settle() throws InterruptedException {
        long quiet = System.currentTimeMillis();
        long end = quiet + 30000;
        while (System.currentTimeMillis() - quiet < 800 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("TOAST " + toastText(toasts.get(toastsSeen)));
        }
    }

    private static String toastText(Toast toast) {
        CharSequence text = ReflectionHelpers.getField(shadowOf(toast), "text");
        if (text == null && toast.getView() != null) {
            StringBuilder all = new StringBuilder();
            for (TextView view : textViews(toast.getView())) all.append(view.getText()).append(' ');
            text = all.toString().trim();
        }
        return String.valueOf(text);
    }

    /** The windows on screen, the top one first. */
    public List<View> windows() {
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(views);
        return views;
    }

    /**
     * A shown view by its id (name, or number as 0x... for views built in code), else by its text or hint (exact
     * first, then contained text), in the top-most window that has it.
     */
    public View find(String key) {
        int id = key.startsWith("0x") ? Integer.decode(key)
                : activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (View root : windows()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) return view;
            for (int pass = 0; pass < 2; pass++) {
                for (TextView text : textViews(root)) {
                    String s = String.valueOf(text.getText());
                    if (text.isShown() && (pass == 0 ? s.equals(key) || key.equals(String.valueOf(text.getHint())) : s.contains(key))) return text;
                }
            }
        }
        throw new IllegalStateException("no view shown: " + key);
    }

    public void tap(String key) throws InterruptedException {
        View view = find(key);
        View item = view;
        // In a list, a tap picks the row unless it lands on a clickable view of the row's own.
        for (ViewParent parent = view.getParent(); !item.isClickable() && parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            item = (View) parent;
        }
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    public void type(String key, String text) throws InterruptedException {
        ((TextView) find(key)).setText(text);
        settle();
    }

    /** The Back key, delivered to the top window. */
    public void back() throws InterruptedException {
        View top = windows().get(0);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The person's answer to the permission request the main activity made last. */
    public void answerPermissions(boolean allow) throws InterruptedException {
        // A fragment's request goes out as a REQUEST_PERMISSIONS intent: the answer comes back as its result.
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        boolean fromFragment = asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction());
        ShadowActivity.PermissionsRequest request = fromFragment ? null : shadowOf(activity).getLastRequestedPermission();
        if (!fromFragment && request == null) throw new IllegalStateException("no permission request");
        String[] names = fromFragment ? asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
                : request.requestedPermissions;
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names);
        if (fromFragment) {
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else {
            activity.onRequestPermissionsResult(request.requestCode, names, results);
        }
        settle();
    }

    public void shot(File file) throws IOException {
        View root = windows().get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Plays a script: "command {json}" calls ANEUtils; type/tap/back/allow/deny/shot/wait stand for the person. */
    public void play(File script) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(script))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                out.println(">> " + line);
                String[] parts = line.split("\\s+", 2);
                String rest = parts.length > 1 ? parts[1] : null;
                switch (parts[0]) {
                    case "type":
                        String[] field = rest.split("\\s+", 2);
                        type(field[0], field.length > 1 ? field[1] : "");
                        break;
                    case "tap":
                        tap(rest);
                        break;
                    case "back":
                        back();
                        break;
                    case "allow":
                    case "deny":
                        answerPermissions("allow".equals(parts[0]));
                        break;
                    case "shot":
                        shot(new File(rest));
                        break;
                    case "wait":
                        settle();
                        break;
                    default:
                        call(parts[0], rest);
                }
            }
        }
    }

    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(textViews(group.getChildAt(i)));
        }
        return found;
    }

    /** The AIR main activity of variant A: the runtime relays each step to AndroidActivityLifeCycle too. */
    public static class MainActivityA extends Activity {
        private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            wrapper.setActivity(this);
            AndroidActivityLifeCycle.onCreate(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            wrapper.onStateChanged(ActivityState.STARTED);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            AndroidActivityLifeCycle.onRestart(this);
            wrapper.onStateChanged(ActivityState.RESTARTED);
        }

        @Override
        protected void onResume() {
            super.onResume();
            AndroidActivityLifeCycle.onResume(this);
            wrapper.onStateChanged(ActivityState.RESUMED);
        }

        @Override
        protected void onPause() {
            super.onPause();
            AndroidActivityLifeCycle.onPause(this);
            wrapper.onStateChanged(ActivityState.PAUSED);
        }

        @Override
        protected void onStop() {
            super.onStop();
            AndroidActivityLifeCycle.onStop(this);
            wrapper.onStateChanged(ActivityState.STOPPED);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            AndroidActivityLifeCycle.onDestroy(this);
            wrapper.onStateChanged(ActivityState.DESTROYED);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            AndroidActivityLifeCycle.onNewIntent(this, intent);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            AndroidActivityLifeCycle.onActivityResult(this, requestCode, resultCode, data);
            wrapper.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            AndroidActivityLifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The AIR main activity of variant B, built on the extension's launcher base. */
    public static class MainActivityB extends com.obviza.sdk.AppEntryBase {
        private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The device binds the float-ball service for real (Robolectric needs its binder), and the person
            // has allowed the overlay.
            shadowOf(getApplication()).setComponentNameAndServiceForBindService(
                    new android.content.ComponentName(this, com.belnedor.sdk.util.FloatViewService.class),
                    Robolectric.buildService(com.belnedor.sdk.util.FloatViewService.class).create().get().onBind(null));
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            wrapper.setActivity(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            wrapper.onStateChanged(ActivityState.STARTED);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            wrapper.onStateChanged(ActivityState.RESTARTED);
        }

        @Override
        protected void onResume() {
            super.onResume();
            wrapper.onStateChanged(ActivityState.RESUMED);
        }

        @Override
        protected void onPause() {
            super.onPause();
            wrapper.onStateChanged(ActivityState.PAUSED);
        }

        @Override
        protected void onStop() {
            super.onStop();
            wrapper.onStateChanged(ActivityState.STOPPED);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            wrapper.onStateChanged(ActivityState.DESTROYED);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
