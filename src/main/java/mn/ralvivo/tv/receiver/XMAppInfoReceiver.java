/*
 * Reacts to package-added and package-removed broadcasts by taking the package name from the
 * intent data and telling every registered listener. All instances share one static listener list,
 * which is created on first use by addListener or clearListeners. On an add it also runs the
 * package name through Md5Util.md5 and FileUtil.buildPath and hands the result to
 * FileUtil.writeFile. Any other action is logged only.
 */
package mn.ralvivo.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnora.crypto.keys.Md5Util;

import java.util.ArrayList;

import mn.ralvivo.tv.util.FileUtil;
import mn.ralvivo.tv.util.Logger;

public class XMAppInfoReceiver extends BroadcastReceiver {

    private static ArrayList<PackageChangeListener> listeners;

    public interface PackageChangeListener {
        void onPackageRemoved();

        void onPackageAdded();
    }

    public static void clearListeners() {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.clear();
    }

    /**
     * Code 0 calls onPackageAdded and code 1 calls onPackageRemoved on each listener; any other
     * code notifies nobody.
     */
    private static void notifyListeners(int i) {
        if (listeners == null || listeners.isEmpty()) return;
        for (PackageChangeListener x : listeners) {
            if (i == 0) x.onPackageAdded();
            else if (i == 1) x.onPackageRemoved();
        }
    }

    public static void addListener(PackageChangeListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        // A listener already in the list, compared with equals, is not added twice, and null is
        // ignored.
        if (listeners.contains(listener) || listener == null) return;
        listeners.add(listener);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("XMAppInfoReceiver", "Action:" + action);
        String dataString = intent.getDataString();
        // Keeps everything after the first colon, so "package:com.example.app" gives
        // "com.example.app"; with no colon indexOf returns -1 and the whole string is kept.
        String packageName = dataString.substring(dataString.indexOf(":") + 1);
        Logger.debug("XMAppInfoReceiver", "packageName:" + packageName);
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            notifyListeners(0);
            FileUtil.writeFile(FileUtil.buildPath(Md5Util.md5(packageName)));
        } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
            notifyListeners(1);
        }
    }
}
