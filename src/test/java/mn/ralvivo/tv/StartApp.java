package mn.ralvivo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The start command, not a test: starts the stand-in server and the app from its launcher
 * Activity under Robolectric on a 1920x1080 TV screen, then reads remote keys from standard input
 * (up, down, left, right, ok, back, menu, search, 0-9; one a line) and prints after each the
 * visible texts, row by row, and the focused view. Where Robolectric can draw (x86_64) every screen
 * is also saved as target/screenshots/screen-N.png. Activities the app starts are followed.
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
        for (int i = 0; i <= 9; i++) {
            KEYS.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String arch = System.getProperty("os.arch");
        boolean draws = arch.equals("amd64") || arch.equals("x86_64");
        System.exit(JUnitCore.runClasses(draws ? DrawnSession.class : Session.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public static class Session {
        private final ArrayDeque<ActivityController<Activity>> stack = new ArrayDeque<>();
        private int screen = 0;

        @Test
        public void run() throws Exception {
            AppTestSupport.server();
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            start(launch.setClassName(app, launcher.activityInfo.name));
            settle(4000);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                Integer key = KEYS.get(line.trim().toLowerCase());
                if (key == null) {
                    System.out.println("keys: " + new TreeMap<>(KEYS).keySet());
                    continue;
                }
                press(key);
                print();
            }
        }

        private void start(Intent intent) throws Exception {
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controller.visible().windowFocusChanged(true);
            stack.push(controller);
        }

        private void press(int keyCode) throws Exception {
            View target = top();
            // Keys reach only a window that has the focus, as a dialog on top has on a device.
            ((ShadowViewRootImpl) Shadow.extract(target.getViewRootImpl())).callWindowFocusChanged(true);
            long now = SystemClock.uptimeMillis();
            target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
            target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
            settle(1500);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(next);
                settle(3000);
            } else if (next != null) {
                System.out.println("(started outside the app: " + next + ")");
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().start().resume().windowFocusChanged(true);
                settle(1500);
            }
        }

        /** The window keys go to: a dialog that is showing, else the top activity. */
        private View top() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog.getWindow().getDecorView();
            }
            return stack.peek().get().getWindow().getDecorView();
        }

        /** Runs the app's clock while background requests to the stand-in server finish. */
        private static void settle(long millis) throws InterruptedException {
            for (long t = 0; t < millis; t += 50) {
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

        /** Texts of the views shown on screen, keyed by their top and left edge. */
        private static void collect(View view, TreeMap<Integer, TreeMap<Integer, String>> rows) {
            Rect rect = new Rect();
            if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String text = ((TextView) view).getText().toString().replace('\n', ' ');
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
            StringBuilder texts = new StringBuilder();
            ArrayDeque<View> todo = new ArrayDeque<>();
            todo.add(view);
            while (!todo.isEmpty()) {
                View v = todo.poll();
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                    texts.append(" '").append(((TextView) v).getText()).append("'");
                }
                if (v instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        todo.add(((ViewGroup) v).getChildAt(i));
                    }
                }
            }
            return view.getClass().getSimpleName() + id + texts;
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
