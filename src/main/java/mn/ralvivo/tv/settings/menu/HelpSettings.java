package mn.ralvivo.tv.settings.menu;

import android.content.Context;
import android.view.View;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementHelpInfo;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.util.DisplayMetricsUtil;

/**
 * Shows the help entries that ElementInfoManager loaded, one row each. The page has no rows until
 * they are loaded, so it cannot be opened before.
 */
public final class HelpSettings extends SettingsMenu {

    public HelpSettings(Context context, Listener listener) {
        super(context, listener);
    }

    @Override
    public List<SettingsDialog.SettingsItem> getItems() {
        List<SettingsDialog.SettingsItem> items = new ArrayList<>();
        ArrayList<ElementHelpInfo> helpList = ElementInfoManager.getInstance().helpList;
        if (helpList != null) {
            for (ElementHelpInfo info : helpList) {
                SettingsDialog.SettingsItem item = new SettingsDialog.SettingsItem();
                item.title = info.title;
                item.subtitle = info.description;
                item.helpInfo = info;
                item.targetType = HelpSettings.class;
                // high enough for the title and two lines of description
                item.rowHeight = DisplayMetricsUtil.isFullHd() ? 128 : 86;
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings_help);
    }

    @Override
    public void onItemClick(View view, SettingsDialog.SettingsItem item) {
    }
}
