package mn.ralvivo.tv.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screens kept open under a name so that a later screen can close them, e.g. the sign-in screen
 * that stays below the forgot and reset password screens.
 */
public final class ActivityStack {

    private static final Map<String, Activity> activities = new LinkedHashMap<>();
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static void addActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public static void finishAll() {
        for (Activity activity : activities.values()) {
            activity.finish();
        }
        activities.clear();
    }

    public static void finishAllExcept(String name) {
        Iterator<Map.Entry<String, Activity>> iterator = activities.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Activity> entry = iterator.next();
            if (!entry.getKey().equals(name)) {
                entry.getValue().finish();
                iterator.remove();
            }
        }
    }
}
