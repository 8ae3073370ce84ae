/*
 * Lists one row per settings page from two parallel arrays, GROUPS holding the page types and
 * TITLES their names. A click opens the page whose index matches the clicked row. Every row's
 * targetType is MainSettings itself, and extra fields are filled in for only three of the groups.
 */
package mn.ralvivo.tv.settings.menu;

import android.content.Context;
import android.view.View;

import com.ralvivo.smarttv.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.player.SharedSettings;

/**
 * The first page: one row per settings page. Language and style rows show the current choice, and
 * the parental lock row shows on or off to a signed-in user.
 */
public final class MainSettings extends SettingsMenu {

    private static final Type[] GROUPS = {LanguageSettings.class, StyleSettings.class,
            VideoSettings.class, ParentalLockSettings.class, HelpSettings.class, TermsSettings.class};

    /**
     * Must match GROUPS entry for entry, since one index reads both.
     */
    private static final int[] TITLES = {R.string.settings_language, R.string.settings_style,
            R.string.settings_video, R.string.settings_parental_lock, R.string.settings_help,
            R.string.settings_terms};

    public MainSettings(Context context, Listener listener) {
        super(context, listener);
    }

    @Override
    public List<SettingsDialog.SettingsItem> getItems() {
        List<SettingsDialog.SettingsItem> items = new ArrayList<>();
        for (int i = 0; i < GROUPS.length; i++) {
            SettingsDialog.SettingsItem item = new SettingsDialog.SettingsItem();
            item.title = context.getString(TITLES[i]);
            item.targetType = MainSettings.class;
            // Language and style rows get the current choice's name as subtitle, which is an empty
            // string when the saved value is not among their options. The lock row gets a check
            // box instead.
            if (GROUPS[i] == LanguageSettings.class) {
                item.subtitle = LanguageSettings.getLanguageName(context);
            } else if (GROUPS[i] == StyleSettings.class) {
                item.subtitle = StyleSettings.getStyleName(context);
            } else if (GROUPS[i] == ParentalLockSettings.class) {
                item.checkType = ParentalLockSettings.class;
                item.checked = SharedSettings.isUserPcStatus();
            }
            items.add(item);
        }
        return items;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings);
    }

    @Override
    public void onItemClick(View view, SettingsDialog.SettingsItem item) {
        // The row id equals the index into GROUPS; for example id 3 opens ParentalLockSettings and
        // passes 3 as the group index.
        int index = view.getId();
        listener.openGroup(index, GROUPS[index]);
    }
}
