/*
 * True only when Build.TYPE isn't "unknown" and the SDK level is at least O.
 */
package mn.ralvivo.tv.drawable;

import android.os.Build;

public final class DeviceUtils {

    public static boolean isModernDevice() {

        return !(

                Build.TYPE.equals("unknown")

                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.O

        );

    }
}
