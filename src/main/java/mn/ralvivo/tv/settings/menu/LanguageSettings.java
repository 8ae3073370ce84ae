/*
 * Keeps the language choices in two parallel arrays, KEYS for the stored value and NAMES for the
 * string shown. Index i in one matches index i in the other and also the row position in getItems.
 * A row click looks up the key by the clicked view's id, saves it only when it differs from the
 * current one, and then asks the listener to reload this page so the selected mark moves.
 */
package mn.ralvivo.tv.settings.menu;

import android.content.Context;
import android.view.View;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.LocaleUtil;

/**
 * The app languages, one row per LocaleUtil key. A new choice is saved and marked as changed, so
 * the home screen is rebuilt in it when the dialog closes.
 */
public final class LanguageSettings extends SettingsMenu {

    private static final String[] KEYS = {"US_en", "mn", "CN_zh_s", "CN_zh_t"};

    /**
     * Must keep the same length and order as KEYS.
     */
    private static final int[] NAMES = {R.string.settings_language_en, R.string.settings_language_mn,
            R.string.settings_language_zh_s, R.string.settings_language_zh_t};

    public LanguageSettings(Context context, Listener listener) {
        super(context, listener);
    }

    /**
     * The name of the saved language, or "" for a key not listed here.
     */
    static String getLanguageName(Context context) {
        String language = SharedSettings.getLanguage();
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(language)) {
                return context.getString(NAMES[i]);
            }
        }
        return "";
    }

    @Override
    public List<SettingsDialog.SettingsItem> getItems() {
        String language = SharedSettings.getLanguage();
        List<SettingsDialog.SettingsItem> items = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            SettingsDialog.SettingsItem item = new SettingsDialog.SettingsItem();
            item.title = context.getString(NAMES[i]);
            item.targetType = LanguageSettings.class;
            // Exactly one row is selected when the saved key is listed, and none otherwise.
            item.selected = KEYS[i].equals(language);
            items.add(item);
        }
        return items;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings_language);
    }

    @Override
    public void onItemClick(View view, SettingsDialog.SettingsItem item) {
        // The row id is its position, which equals the KEYS index because getItems adds one row
        // per key in order.
        String key = KEYS[view.getId()];
        if (!key.equals(SharedSettings.getLanguage())) {
            SharedSettings.setLanguage(key);
            // The change flag is raised only for a real change, so choosing the current language
            // again leaves it untouched.
            SharedSettings.setLanguageChange(true);
            LocaleUtil.switchLocale(context.getApplicationContext(), key);
        }
        // The page is reloaded even when nothing changed.
        listener.openPage(LanguageSettings.class);
    }
}
