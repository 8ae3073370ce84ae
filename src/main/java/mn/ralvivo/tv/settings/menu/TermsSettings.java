/*
 * Builds up to two rows, terms of service first and privacy second, each carrying its URL in
 * detail, and hands the clicked row's URL to WebLauncher.
 */
package mn.ralvivo.tv.settings.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.google.WebLauncher;
import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.player.SharedSettings;

/**
 * The terms of service and privacy links that ElementInfoManager saved, each opened in
 * WebActivity. A link not received yet has no row.
 */
public final class TermsSettings extends SettingsMenu {

    public TermsSettings(Context context, Listener listener) {
        super(context, listener);
    }

    @Override
    public List<SettingsDialog.SettingsItem> getItems() {
        List<SettingsDialog.SettingsItem> items = new ArrayList<>();
        addLink(items, R.string.settings_terms_of_service, SharedSettings.getTerms());
        addLink(items, R.string.settings_privacy, SharedSettings.getPrivacy());
        return items;
    }

    private void addLink(List<SettingsDialog.SettingsItem> items, int title, String url) {
        // A null or empty URL skips the row, so the page has zero, one or two rows and a row's
        // position does not tell which link it holds.
        if (!TextUtils.isEmpty(url)) {
            SettingsDialog.SettingsItem item = new SettingsDialog.SettingsItem();
            item.title = context.getString(title);
            item.detail = url;
            item.targetType = TermsSettings.class;
            items.add(item);
        }
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings_terms);
    }

    @Override
    public void onItemClick(View view, SettingsDialog.SettingsItem item) {
        // The URL comes from the clicked item rather than the row position, since a missing terms
        // link moves privacy to position 0.
        WebLauncher.openUrl(context, item.detail);
    }
}
