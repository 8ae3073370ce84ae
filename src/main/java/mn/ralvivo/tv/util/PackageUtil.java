/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package mn.ralvivo.tv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {

    public static boolean isAppInstalled(Context context, String packageName) {

        PackageInfo packageInfo = null;

        try {
            // The lookup throws NameNotFoundException when the package is missing; the exception
            // is logged and packageInfo stays null, so false is returned.
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("XMGoogleStoreUtil", e.toString());
        }

        return packageInfo != null;
    }

}
