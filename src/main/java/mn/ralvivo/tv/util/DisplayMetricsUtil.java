/*
 * Holds the display metrics passed to setDisplayMetrics and answers width and resolution questions
 * from them, falling back to a 1280-pixel width and density 1 until metrics are set.
 */
package mn.ralvivo.tv.util;

import android.util.DisplayMetrics;

/**
 * @Description ${This class is used to deal with screen size problems}
 */

public final class DisplayMetricsUtil {

    private static DisplayMetrics displayMetrics;
    private static int highDensity = 0;

    public static void setDisplayMetrics(DisplayMetrics metrics) {
        displayMetrics = metrics;
        Logger.debug("DisplayMetricsUtil", "widthPixels:"
                + getWidthPixels());
        Logger.debug("DisplayMetricsUtil", "heightPixels:"
                + (displayMetrics == null ? 720 : displayMetrics.heightPixels));
        Logger.debug("DisplayMetricsUtil", "density:" + getDensity());
        if (getDensity() == 2.0)
            highDensity = 1;

    }

    public static boolean isFullHd() {
        // Only an exact width counts: 1920 gives true, while 1919 or 2560 gives false.
        return getWidthPixels() == 1920;
    }

    public static boolean isHd() {

        // Also true before any metrics are set, since the width then falls back to 1280.
        return getWidthPixels() == 1280;
    }

    public static int getWidthPixels() {
        return displayMetrics == null ? 1280 : displayMetrics.widthPixels;
    }

    private static float getDensity() {
        return displayMetrics == null ? 1 : displayMetrics.density;
    }

}
