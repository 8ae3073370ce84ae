/*
 * Before attaching, the activity rebuilds its context with the locale mapped from the saved
 * language setting. On each resume it registers itself as the activity held by PlayTimeoutMonitor.
 */
package mn.ralvivo.tv;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.LocaleUtil;
import mn.ralvivo.tv.util.Logger;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context base) {
        SharedSettings.getInstance();
        String mLang = SharedSettings.getLanguage();
        Logger.debug("XMLocaleUtil", "attachBaseContext: " + Build.VERSION.SDK_INT);
        // On API 24 and above, the context is replaced by one created from the locale-adjusted
        // configuration. On older versions the base context passes through unchanged.
        if (Build.VERSION.SDK_INT >= 24) {
            Resources resources = base.getResources();
            Locale locale = LocaleUtil.localeMap.get(mLang);
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is overwritten on every resume, so the monitor holds the most recently resumed
        // activity.
        PlayTimeoutMonitor.getInstance().activity = this;
    }
}
