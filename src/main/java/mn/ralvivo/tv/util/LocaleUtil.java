/*
 * Maps a small set of string keys to Locale values and applies the chosen one to a Context's
 * resource configuration. initLocales must run before switchLocale, because switchLocale reads
 * localeMap without a null check. Calling initLocales again clears the map and refills it with the
 * same four entries.
 */
package mn.ralvivo.tv.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

public final class LocaleUtil {
    public static HashMap<String, Locale> localeMap;

    public static void initLocales() {
        if (localeMap == null) {
            localeMap = new HashMap<>();
        }
        localeMap.clear();

        localeMap.put("CN_zh_s", Locale.SIMPLIFIED_CHINESE);
        localeMap.put("CN_zh_t", Locale.TRADITIONAL_CHINESE);
        localeMap.put("US_en", Locale.ENGLISH);
        localeMap.put("mn", new Locale("mn", "MN"));
    }

    public static void switchLocale(Context ctx, String localeName) {
        // Keys not in the map are ignored, so the current configuration is left unchanged.
        if (!localeMap.containsKey(localeName)) return; //not defined locale
        Configuration configuration = ctx.getResources().getConfiguration();
        // setLocale exists from API 17; older versions set the public locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(localeMap.get(localeName));
        } else {
            configuration.locale = localeMap.get(localeName);
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The change is written back into the context's Resources, so later string lookups through
        // it use the new locale.
        ctx.getResources().updateConfiguration(configuration, dm);
    }
}
