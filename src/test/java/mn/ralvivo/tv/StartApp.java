package mn.ralvivo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The start command, not a test: starts the stand-in server and the app from its launcher
 * Activity under Robolectric on a 1920x1080 TV screen, then reads remote keys from standard input
 * (up, down, left, right, ok, back, menu, search, del, playpause, chup, chdown, 0-9; one a line)
 * and what else the TV does for the app (text WORDS, wait N, start CLASS, install PACKAGE,
 * remove PACKAGE, home, google ID NAME; see README), and prints after each the visible texts, row
 * by row, the focused view and the toasts shown since. Where Robolectric can draw (x86_64) every
 * screen is also saved as target/screenshots/screen-N.png. Activities the app starts are followed
 * and their results handed back. Google's sign-in screen, which the app starts from outside itself,
 * is a plain stand-in here: `google ID NAME` returns that account, `back` cancels it. As on a device,
 * an Intent no installed Activity handles is refused; the store (market: links), a browser (http and
 * https links) and the TV's network settings are plain stand-ins, reported when started.
 */
public final class StartApp {
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("up", KeyEvent.KEYCODE_DPAD_UP);
        KEYS.put("down", KeyEvent.KEYCODE_DPAD_DOWN);
        KEYS.put("left", KeyEvent.KEYCODE_DPAD_LEFT);
        KEYS.put("right", KeyEvent.KEYCODE_DPAD_RIGHT);
        KEYS.put("ok", KeyEvent.KEYCODE_DPAD_CENTER);
        KEYS.put("back", KeyEvent.KEYCODE_BACK);
        KEYS.put("menu", KeyEvent.KEYCODE_MENU);
        KEYS.put("search", KeyEvent.KEYCODE_SEARCH);
        KEYS.put("del", KeyEvent.KEYCODE_DEL);
        KEYS.put("playpause", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        KEYS.put("chup", KeyEvent.KEYCODE_CHANNEL_UP);
        KEYS.put("chdown", KeyEvent.KEYCODE_CHANNEL_DOWN);
        for (int i = 0; i <= 9; i++) {
            KEYS.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String arch = System.getProperty("os.arch");
        boolean draws = arch.equals("amd64") || arch.equals("x86_64");
        Result result = JUnitCore.runClasses(draws ? DrawnSession.class : Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public static class Session {
        private final ArrayDeque<ActivityController<Activity>> stack = new ArrayDeque<>();
        /** The request code each Activity of the stack was started with, -1 for none. */
        private final Map<ActivityController<Activity>, Integer> requests = new HashMap<>();
        /** How many dialogs had been shown when each Activity of the stack started (kept when it is recreated). */
        private final Map<ActivityController<Activity>, Integer> dialogsBefore = new HashMap<>();
        /** The Activity waiting for Google's sign-in screen, and its request code. */
        private Activity googleCaller;
        private int googleRequest;
        private int screen = 0;
        private int toasts = 0;

        @Test
        public void run() throws Exception {
            AppTestSupport.server();
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).checkActivities(true);
            // the TV is on a wired network, as the home screen's network status reads it
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET,
                            0, true, NetworkInfo.State.CONNECTED));
            outside(new ComponentName("com.example.store", "com.example.store.Main"), "market");
            outside(new ComponentName("com.android.browser", "com.android.browser.Browser"), "http", "https");
            outside(new ComponentName("com.android.tv.settings",
                    "com.android.tv.settings.connectivity.NetworkActivity"));
            // Robolectric plays any source on its own clock for as long as the stand-in's stream runs.
            ShadowMediaPlayer.setMediaInfoProvider(source ->
                    new MediaInfo(mediaMillis(ReflectionHelpers.getField(source, "dataSource")), 0));
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            start(launch.setClassName(app, launcher.activityInfo.name), -1);
            settle(4000);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.trim().split("\\s+", 2);
                String command = words[0].toLowerCase();
                String rest = words.length > 1 ? words[1] : "";
                Integer key = KEYS.get(command);
                if (googleCaller != null && (command.equals("google") && !rest.isEmpty() || command.equals("back"))) {
                    answerGoogle(command.equals("back") ? null : rest.split(" ", 2));
                } else if (key != null) {
                    press(key);
                } else if (command.equals("text")) {
                    View focus = top().findFocus();
                    InputConnection input = focus == null ? null : focus.onCreateInputConnection(new EditorInfo());
                    if (input == null) {
                        System.out.println("(the focused view takes no text)");
                        continue;
                    }
                    // as the on-screen keyboard commits a word into the focused field
                    input.commitText(rest, 1);
                } else if (command.equals("wait") && rest.matches("\\d+")) {
                    settle(Long.parseLong(rest) * 1000);
                } else if (command.equals("start")
                        && app.getPackageManager().resolveActivity(new Intent().setClassName(app, rest), 0) != null) {
                    app.startActivity(new Intent().setClassName(app, rest).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (command.equals("install") && !rest.isEmpty()) {
                    ComponentName main = new ComponentName(rest, rest + ".Main");
                    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
                    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                    filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
                    filter.addCategory(Intent.CATEGORY_LAUNCHER);
                    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
                    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + rest)));
                } else if (command.equals("remove") && !rest.isEmpty()) {
                    shadowOf(app.getPackageManager()).removeActivity(new ComponentName(rest, rest + ".Main"));
                    shadowOf(app.getPackageManager()).removePackage(rest);
                    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + rest)));
                } else if (command.equals("home")) {
                    app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                    settle(500);
                    // the TV's home screen covers the app, which is then opened again from it
                    stack.peek().pause().stop();
                    if (!stack.peek().get().isFinishing()) {
                        stack.peek().restart().start().resume().windowFocusChanged(true);
                    }
                } else {
                    System.out.println("keys: " + new TreeMap<>(KEYS).keySet() + ", text WORDS, wait N, start CLASS,"
                            + " install PACKAGE, remove PACKAGE, home, google ID NAME");
                    continue;
                }
                settle(1500);
                follow();
                print();
            }
        }

        private void start(Intent intent, int requestCode) throws Exception {
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            int dialogs = ShadowDialog.getShownDialogs().size();
            ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controller.visible().windowFocusChanged(true);
            stack.push(controller);
            requests.put(controller, requestCode);
            dialogsBefore.put(controller, dialogs);
        }

        /** A plain stand-in Activity outside the app that views links of the schemes given. */
        private static void outside(ComponentName component, String... schemes) {
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.addActivityIfNotPresent(component);
            if (schemes.length > 0) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                for (String scheme : schemes) {
                    filter.addDataScheme(scheme);
                }
                packages.addIntentFilterForActivity(component, filter);
            }
        }

        /** How long the stand-in's stream at the address runs: 8000 bytes a second after its 44-byte header. */
        private static int mediaMillis(String address) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                long length = connection.getContentLengthLong();
                connection.disconnect();
                return (int) Math.max(0, (length - 44) / 8);
            } catch (IOException e) {
                return 0;
            }
        }

        /**
         * Google's sign-in screen, a plain stand-in: returns the account as that screen does (its
         * library's own form of it) or, with none, the screen closed unanswered.
         */
        private void answerGoogle(String[] account) throws Exception {
            Intent data = null;
            if (account != null) {
                String id = account[0];
                String name = account.length > 1 ? account[1] : id;
                data = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(new JSONObject()
                        .put("id", id).put("tokenId", "token-" + id).put("displayName", name)
                        .put("expirationTime", "0").put("obfuscatedIdentifier", id)
                        .put("grantedScopes", new JSONArray()).toString()));
            }
            Activity caller = googleCaller;
            googleCaller = null;
            int result = data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
            shadowOf(caller).callOnActivityResult(googleRequest, result, data);
        }

        private void press(int keyCode) throws Exception {
            View target = top();
            // Keys reach only a window that has the focus, as a dialog on top has on a device.
            ((ShadowViewRootImpl) Shadow.extract(target.getViewRootImpl())).callWindowFocusChanged(true);
            long now = SystemClock.uptimeMillis();
            target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
            target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        }

        /**
         * Starts what the app started (its own Activities; Google's sign-in screen waits for an
         * answer), and hands the result of each Activity that finished to the one beneath it.
         */
        private void follow() throws Exception {
            IntentForResult next;
            while ((next = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null) {
                ComponentName component = next.intent.getComponent();
                if (component != null && component.getClassName().equals(SignInHubActivity.class.getName())) {
                    googleCaller = stack.peek().get();
                    googleRequest = next.requestCode;
                    System.out.println("(Google's sign-in screen: answer `google ID NAME`, or `back`)");
                } else if (component != null
                        && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(next.intent, next.requestCode);
                    settle(3000);
                } else {
                    System.out.println("(started outside the app: " + next.intent + ")");
                }
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                ActivityController<Activity> controller = stack.pop();
                Activity done = controller.pause().stop().destroy().get();
                stack.peek().restart().start();
                int requestCode = requests.remove(controller);
                dialogsBefore.remove(controller);
                if (requestCode >= 0) {
                    shadowOf(stack.peek().get()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                stack.peek().resume().windowFocusChanged(true);
                settle(1500);
            }
        }

        /**
         * The window keys go to: of the dialogs shown since the top Activity started, the last one
         * still showing, else the top Activity.
         */
        private View top() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= dialogsBefore.get(stack.peek()); i--) {
                if (dialogs.get(i).isShowing()) {
                    return dialogs.get(i).getWindow().getDecorView();
                }
            }
            return stack.peek().get().getWindow().getDecorView();
        }

        /** Runs the app's clock while background requests to the stand-in server finish. */
        private static void settle(long millis) throws InterruptedException {
            // to a time on the clock, as each frame a view asks for runs the clock on by itself
            for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        }

        private void print() throws Exception {
            View root = top();
            // Drawing also runs the views' scroll animations, so the texts are read where they end.
            View decor = stack.peek().get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // over it each dialog shown since the top Activity started and still showing, placed by its
            // window's gravity as the TV places it (Robolectric leaves every window at the top left)
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogsBefore.get(stack.peek()); i < dialogs.size(); i++) {
                if (dialogs.get(i).isShowing()) {
                    View window = dialogs.get(i).getWindow().getDecorView();
                    WindowManager.LayoutParams attrs = dialogs.get(i).getWindow().getAttributes();
                    Rect frame = new Rect();
                    Gravity.apply(attrs.gravity, window.getWidth(), window.getHeight(),
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), attrs.x, attrs.y, frame);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.translate(frame.left, frame.top);
                    window.draw(canvas);
                }
            }
            TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
            collect(stack.peek().get().getWindow().getDecorView(), rows);
            if (root != stack.peek().get().getWindow().getDecorView()) {
                collect(root, rows);
            }
            System.out.println("==== screen " + screen + ": " + stack.peek().get().getClass().getSimpleName());
            for (TreeMap<Integer, String> row : rows.values()) {
                System.out.println("  " + String.join(" | ", row.values()));
            }
            View focus = root.findFocus();
            System.out.println("focus: " + (focus == null ? "none" : describe(focus)));
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                System.out.println("toast:" + texts(shown.get(toasts).getView(), false));
            }
            if (getClass() == DrawnSession.class) {
                File file = new File("target/screenshots/screen-" + screen + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + file);
            }
            screen++;
        }

        /**
         * Texts of the views shown on screen (of a WebView, which draws nothing here, the address it
         * loaded), keyed by their top and left edge.
         */
        private static void collect(View view, TreeMap<Integer, TreeMap<Integer, String>> rows) {
            Rect rect = new Rect();
            // a WebView has no size here, so it is placed at the top
            if (!view.isShown() || !view.getGlobalVisibleRect(rect) && !(view instanceof WebView)) {
                return;
            }
            String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ')
                    : view instanceof WebView ? "(web page " + shadowOf((WebView) view).getLastLoadedUrl() + ")" : "";
            if (!text.isEmpty()) {
                rows.computeIfAbsent(rect.top / 20, k -> new TreeMap<>())
                        .merge(rect.left, (view.isFocused() ? "*" : "") + text, (a, b) -> a + " " + b);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), rows);
                }
            }
        }

        private static String describe(View view) {
            String id = view.getId() > 0 && view.getResources() != null ? name(view) : "";
            return view.getClass().getSimpleName() + id + texts(view, true);
        }

        /** The texts in the view, the shown ones only or all (a toast's view is not attached). */
        private static String texts(View view, boolean shown) {
            StringBuilder texts = new StringBuilder();
            ArrayDeque<View> todo = new ArrayDeque<>();
            todo.add(view);
            while (!todo.isEmpty()) {
                View v = todo.poll();
                if (v instanceof TextView && (v.isShown() || !shown) && ((TextView) v).getText().length() > 0) {
                    texts.append(" '").append(((TextView) v).getText()).append("'");
                }
                if (v instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        todo.add(((ViewGroup) v).getChildAt(i));
                    }
                }
            }
            return texts.toString();
        }

        private static String name(View view) {
            try {
                return " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return " #" + view.getId();
            }
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class DrawnSession extends Session {
    }
}
