package mn.ralvivo.tv.home.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One tile of the apps row.
 */
public final class AppItem {
    public ResolvedApp appInfo;

    public AppItem(ResolvedApp appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * What the row shows and starts for one launcher activity. banner is null when the app has
     * none, and the row then shows icon and label instead.
     */
    public static final class ResolvedApp {
        public String packageName;
        public String label;
        public Drawable icon;
        public Drawable banner;
        public Intent launchIntent;

        public ResolvedApp(Context context, ResolveInfo resolveInfo) {
            PackageManager manager = context.getPackageManager();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            packageName = activityInfo.packageName;
            label = resolveInfo.loadLabel(manager).toString();
            icon = resolveInfo.loadIcon(manager);
            banner = activityInfo.loadBanner(manager);
            // Started from the application context, so it needs a task of its own.
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setComponent(new ComponentName(packageName, activityInfo.name));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
