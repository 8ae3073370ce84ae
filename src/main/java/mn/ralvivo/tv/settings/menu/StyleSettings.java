package mn.ralvivo.tv.settings.menu;

import android.content.Context;
import android.view.View;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.player.SharedSettings;

/**
 * The two ThemeStyle themes, 0 pink and 1 red. A new choice is saved and marked as changed; the
 * home screen loads it and is rebuilt when the dialog closes.
 */
public final class StyleSettings extends SettingsMenu {

    private static final int[] NAMES = {R.string.settings_style_pink, R.string.settings_style_red};

    public StyleSettings(Context context, Listener listener) {
        super(context, listener);
    }

    /**
     * The name of the saved style, or "" for a style not listed here.
     */
    static String getStyleName(Context context) {
        int style = SharedSettings.getXmediaStyle();
        return style >= 0 && style < NAMES.length ? context.getString(NAMES[style]) : "";
    }

    @Override
    public List<SettingsDialog.SettingsItem> getItems() {
        List<SettingsDialog.SettingsItem> items = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            SettingsDialog.SettingsItem item = new SettingsDialog.SettingsItem();
            item.title = context.getString(NAMES[i]);
            item.targetType = StyleSettings.class;
            item.selected = i == SharedSettings.getXmediaStyle();
            items.add(item);
        }
        return items;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings_style);
    }

    @Override
    public void onItemClick(View view, SettingsDialog.SettingsItem item) {
        int style = view.getId();
        if (style != SharedSettings.getXmediaStyle()) {
            SharedSettings.setXmediaStyle(style);
            SharedSettings.setXmediaStyleChange(true);
        }
        listener.openPage(StyleSettings.class);
    }
}
