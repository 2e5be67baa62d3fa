// The host's part, as the Adobe AIR runtime plays it, for running the extension under Robolectric: it owns the
// main activity and relays its steps, loads the extension, calls "ANEUtils" and prints the events it receives.
// It also delivers a person's input (taps as touches, text, links, Back, permission and activity answers), the
// device's apps and the server operator's real-name setting, and writes the top window as a PNG.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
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
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The host keeps one activity and one extension context for its whole life. Every input method
 * ends with settle(), so a script step never starts while work from the step before is still
 * queued on the main looper or still being served by the server. The code and realname steps read
 * the static server, so startServer must have run before a script uses them.
 */
public class AirHost {
    /**
     * The list is wrapped as synchronized so the status listener's adds and a caller's reads do
     * not race. Each entry is the event's code and level joined by one space.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final Activity activity;
    public final ActivityController<? extends Activity> controller;
    private final FREContext context;
    private final PrintStream out;
    /**
     * Index in the app's shown-toast list of the first toast not yet printed. It only grows, so
     * each toast is printed once across all settles.
     */
    private int toastsSeen;
    /**
     * Static so that startServer, which runs before any host exists, and settle share one
     * instance. While it is null, settle waits on the looper alone.
     */
    private static SdkServer server;

    /** Variant "A" (PPGame) or "B" (belnedor); the Application is the one Robolectric made from the config. */
    public AirHost(String variant, PrintStream out) throws Exception {
        this.out = out;
        // The listener is registered first, so status events sent while the activity starts or the
        // extension is created are recorded as well.
        FREContext.setStatusEventListener((code, level) -> {
            events.add(code + " " + level);
            out.println("EVENT " + code + " " + level);
        });
        // A device has an Android ID (Robolectric's has none), also read under Settings.System, which a device
        // redirects to Secure.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f2a9c41d7e5b608");
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.ANDROID_ID, "3f2a9c41d7e5b608");
        // Any variant other than "A" gets MainActivityB and the second extension class.
        Class<? extends Activity> main = "A".equals(variant) ? MainActivityA.class : MainActivityB.class;
        controller = Robolectric.buildActivity(main);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // windows() has a root view. The extension is created only after this, so a context that
        // registers with the wrapper when it is made hears only later steps.
        activity = controller.setup().get();
        settle();
        FREExtension extension = "A".equals(variant) ? new com.obviza.Extension.DWSDKExtension()
                : new com.obviza.sdk.DWSDKExtension();
        extension.initialize();
        context = extension.createContext("");
    }

    /** The SDK server stand-in; the host's settle waits for it too. */
    public static SdkServer startServer() throws IOException {
        server = SdkServer.start(80, 443);
        return server;
    }

    /** One ANEUtils call, as the game makes it, then the host runs until the work it started is done. */
    public void call(String command, String json) throws Exception {
        // A null json becomes "{}", so BaseFunction always gets an object it can parse. For
        // example, the script line "sdkLogout" sends "{}".
        FREObject[] args = {FREObject.newObject(command), FREObject.newObject(json == null ? "{}" : json)};
        context.getFunctions().get("ANEUtils").call(context, args);
        settle();
    }

    /**
     * Runs the main looper (and the clock, faster than real time) until nothing has happened for a while: no
     * message due and no request the SDK server stand-in is serving or has just answered.
     */
    public void settle() throws InterruptedException {
        // quiet holds the last moment anything was seen happening. The loop ends once 800 ms of
        // wall time pass with nothing new, or 30 s after it began in any case. For example, if the
        // looper is busy until 300 ms and the server last answered at 500 ms, the loop stops at
        // about 1300 ms.
        long quiet = System.currentTimeMillis();
        long end = quiet + 30000;
        while (System.currentTimeMillis() - quiet < 800 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = System.currentTimeMillis();
            }
            // lastActive is taken on the same wall clock. A request served on another thread
            // therefore keeps the loop going even while the looper is idle.
            if (server != null) quiet = Math.max(quiet, server.lastActive());
            // Each pass moves the paused looper's clock 100 ms ahead and runs whatever falls due,
            // while only about 20 ms of real time is slept. Delayed posts therefore arrive several
            // times sooner than on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The sleep gives server threads and other background work time to run between passes.
            Thread.sleep(20);
        }
        // The shadow's list holds every toast shown since the start, so only those after
        // toastsSeen are new.
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("TOAST " + toastText(toasts.get(toastsSeen)));
        }
    }

    private static String toastText(Toast toast) {
        // The shadow's "text" field holds text given to the toast as a string. A toast built
        // around a custom view leaves it null, so the texts of that view's TextViews are joined
        // with spaces instead. With neither, String.valueOf gives "null".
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
        // The global list keeps windows in the order they were added. Reversing it puts the
        // newest, which is on top, first.
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(views);
        return views;
    }

    /**
     * A shown view by its id (name, or number as 0x... for views built in code), else by its text or hint (exact
     * first, then contained text), in the top-most window that has it.
     */
    public View find(String key) {
        // "0x7f0a01" is decoded as a hex number. A name that is not a resource id gives 0 from
        // getIdentifier, and that skips the id lookup below.
        int id = key.startsWith("0x") ? Integer.decode(key)
                : activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (View root : windows()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) return view;
            // Pass 0 takes an exact text or hint, and pass 1 takes contained text. Both passes run
            // inside one window before moving to the next one down. So contained text in the top
            // window wins over an exact match lower down.
            for (int pass = 0; pass < 2; pass++) {
                for (TextView text : textViews(root)) {
                    String s = String.valueOf(text.getText());
                    if (text.isShown() && (pass == 0 ? s.equals(key) || key.equals(String.valueOf(text.getHint())) : s.contains(key))) return text;
                }
            }
        }
        // Nothing shown matched in any window, so the script step fails here rather than tapping
        // the wrong view.
        throw new IllegalStateException("no view shown: " + key);
    }

    /** A finger's tap at the view's centre in its window: the window's views take the touch as on a device. */
    public void tap(String key) throws InterruptedException {
        View view = find(key);
        int[] at = new int[2];
        // The location is relative to the window, which is the root view's own coordinate space.
        // For example, a 200x60 view at (40,100) is touched at (140,130).
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's tap at (x, y) of the view: down, then up. */
    public void touch(View view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Down and up share one downTime, and up comes 50 ms later, so views see a short tap
        // rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * The text is set directly, with no key events or input method. Text watchers still see the
     * change.
     */
    public void type(String key, String text) throws InterruptedException {
        ((TextView) find(key)).setText(text);
        settle();
    }

    /** The Back key, delivered to the top window. */
    public void back() throws InterruptedException {
        // The top window takes the Back key, so a dialog gets it before the activity does.
        View top = windows().get(0);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The person's answer to the permission request the main activity made last. */
    public void answerPermissions(boolean allow) throws InterruptedException {
        // A fragment's request goes out as a REQUEST_PERMISSIONS intent: the answer comes back as its result.
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        // With no fragment request, the activity's own requestPermissions call is answered. If
        // neither kind of request exists, the step fails.
        boolean fromFragment = asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction());
        ShadowActivity.PermissionsRequest request = fromFragment ? null : shadowOf(activity).getLastRequestedPermission();
        if (!fromFragment && request == null) throw new IllegalStateException("no permission request");
        String[] names = fromFragment ? asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
                : request.requestedPermissions;
        int[] results = new int[names.length];
        // Every requested permission gets the same answer. For example, "allow" on two names gives
        // two GRANTED entries.
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the app's shadow makes later permission checks agree with the answer. Deny
        // revokes nothing, so earlier grants stay.
        if (allow) shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names);
        if (fromFragment) {
            // getNextStartedActivityForResult takes the same request that was peeked at above, so
            // a later answer does not reuse it.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else {
            activity.onRequestPermissionsResult(request.requestCode, names, results);
        }
        settle();
    }

    /** The top window's WebView follows the link as if the person tapped it: its WebViewClient decides first. */
    public void link(final String url) throws InterruptedException {
        WebView web = null;
        // all() walks parents before children, and only the first shown WebView is kept.
        for (View view : all(windows().get(0))) {
            if (web == null && view instanceof WebView && view.isShown()) web = (WebView) view;
        }
        if (web == null) throw new IllegalStateException("no page shown");
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // The request claims a main-frame GET with a gesture and no headers. The page loads the
        // URL itself only when its WebViewClient does not take it.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) web.loadUrl(url);
        settle();
    }

    /** The app with this package is on the device, with a launcher activity (package.MainActivity). */
    public static void install(String packageName) {
        // The ApplicationInfo lets queries by application find the package as well as queries by
        // package name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // For example, "com.x.y" gets the launcher activity "com.x.y.MainActivity". Its
        // MAIN/LAUNCHER filter lets launch-intent and activity queries find it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The activity the program last started for a result answers the main activity with this code and extras. */
    public void result(int resultCode, Intent data) throws InterruptedException {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult(); // the newest
        if (asked == null) throw new IllegalStateException("no activity started for a result");
        // receiveResult matches the intent to the request code it was started with and calls the
        // activity's onActivityResult.
        shadowOf(activity).receiveResult(asked.intent, resultCode, data);
        settle();
    }

    public void shot(File file) throws IOException {
        View root = windows().get(0);
        // createBitmap rejects a size of 0, so a root that has not been laid out yet gives a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Plays a script: "command {json}" calls ANEUtils; type/code/tap/touch/link/back/allow/deny/result/shot/wait
     * stand for the person, install for the device and realname for the server's operator.
     */
    public void play(File script) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(script))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped and not echoed.
                if (line.isEmpty() || line.startsWith("#")) continue;
                out.println(">> " + line);
                // The split is made only at the first run of spaces, so the JSON keeps its own
                // spaces. For example, 'sdkLogin {"a":"b c"}' gives the command "sdkLogin" and the
                // rest '{"a":"b c"}'.
                String[] parts = line.split("\\s+", 2);
                String rest = parts.length > 1 ? parts[1] : null;
                switch (parts[0]) {
                    case "type":
                        // "type name a b" types "a b" into the view "name". "type name" alone
                        // clears it to "".
                        String[] field = rest.split("\\s+", 2);
                        type(field[0], field.length > 1 ? field[1] : "");
                        break;
                    case "code":
                        String[] to = rest.split("\\s+", 2);
                        // The first word finds the field, and the second word is passed to
                        // server.lastCode, whose answer is typed in.
                        type(to[0], server.lastCode(to[1]));
                        break;
                    case "tap":
                        tap(rest);
                        break;
                    case "touch":
                        // x and y are in the top window's coordinates, as screenshots from shot
                        // show them.
                        String[] xy = rest.split("\\s+");
                        touch(windows().get(0), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                        break;
                    case "link":
                        link(rest);
                        break;
                    case "install":
                        install(rest);
                        break;
                    case "result":
                        // "result -1 token=abc flag" answers with code -1 (RESULT_OK) and the
                        // String extras token="abc" and flag="".
                        String[] answer = rest.split("\\s+");
                        Intent data = new Intent();
                        for (int i = 1; i < answer.length; i++) {
                            String[] extra = answer[i].split("=", 2);
                            data.putExtra(extra[0], extra.length > 1 ? extra[1] : "");
                        }
                        result(Integer.parseInt(answer[0]), data);
                        break;
                    case "realname":
                        server.setRealName(Integer.parseInt(rest));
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
                        // Any other first word is an ANEUtils command. A bare word has rest null,
                        // which call turns into "{}". A command sharing a name with one of the
                        // keywords above can never be sent.
                        call(parts[0], rest);
                }
            }
        }
    }

    private static List<TextView> textViews(View root) {
        List<TextView> found = new ArrayList<>();
        for (View view : all(root)) {
            if (view instanceof TextView) found.add((TextView) view);
        }
        return found;
    }

    /**
     * Order is depth-first with each parent before its children, so outer views match before the
     * views they contain.
     */
    private static List<View> all(View view) {
        List<View> found = new ArrayList<>();
        found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i)));
        }
        return found;
    }

    /** The AIR main activity of variant A: the runtime relays each step to AndroidActivityLifeCycle too. */
    public static class MainActivityA extends Activity {
        /**
         * Fetched through the same call BaseContext uses to register its listeners.
         */
        private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The content view is set before the wrapper gets the activity, so find() and
            // windows() have a root from the first settle on.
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
            // Each step calls super first, then the lifecycle relay, then the wrapper's state
            // change.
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
            // A result reaches both the lifecycle relay and the wrapper, and through the wrapper
            // any BaseContext.
            wrapper.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Permission answers go only to the lifecycle relay, not to the wrapper.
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
            // Both are in place before super.onCreate, so they already hold when the base class's
            // onCreate runs.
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
            // This variant relays steps only to the wrapper: there are no lifecycle relays here
            // and no permission override.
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
