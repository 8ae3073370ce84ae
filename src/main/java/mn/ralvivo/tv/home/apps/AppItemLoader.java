/*
 * Builds the extra app tiles by walking every activity that answers the plain launcher intent. An
 * activity is kept only when three checks pass in order: it is not this app, its package has no
 * leanback launcher activity, and the marker file exists. Each kept activity becomes a ResolvedApp
 * at once, which loads its label, icon and banner on this thread.
 */
package mn.ralvivo.tv.home.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alnora.crypto.keys.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.util.FileUtil;

/**
 * Finds the apps that have no TV launcher entry but were installed while this app ran, which
 * XMAppInfoReceiver marks with a file named by the MD5 of the package.
 */
public final class AppItemLoader {
    public Context context;

    public AppItemLoader(Context context) {
        this.context = context;
    }

    public ArrayList<AppItem> loadExtraApps() {
        ArrayList<AppItem> result = new ArrayList<>();
        PackageManager manager = context.getPackageManager();

        // One leanback intent is reused for every package: setPackage on each pass replaces the
        // previous package, so each query covers only the current package.
        Intent tvIntent = new Intent(Intent.ACTION_MAIN);
        tvIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // A package with several launcher activities appears once per activity here, so it can
        // yield more than one tile.
        List<ResolveInfo> resolveList = manager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals(context.getPackageName()))
                continue;
            tvIntent.setPackage(packageName);
            if (!manager.queryIntentActivities(tvIntent, 0).isEmpty())
                continue;
            if (!new File(FileUtil.buildPath(Md5Util.md5(packageName))).exists())
                continue;
            result.add(new AppItem(new AppItem.ResolvedApp(context, resolveInfo)));
        }
        return result;
    }
}
