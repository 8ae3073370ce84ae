package mn.ralvivo.tv.settings.menu;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Type;
import java.util.List;

import mn.ralvivo.tv.player.SettingsDialog;

/**
 * One page of the settings dialog. getItems builds the rows from the current settings each time it
 * is called, so a page that changed a setting shows it by asking the listener to open itself again.
 */
public abstract class SettingsMenu {

    protected Context context;

    protected Listener listener;

    public SettingsMenu(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract List<SettingsDialog.SettingsItem> getItems();

    public abstract String getTitle();

    /**
     * view is the clicked row, whose id is its position in getItems().
     */
    public abstract void onItemClick(View view, SettingsDialog.SettingsItem item);

    /**
     * Called before the page is left with the back key.
     */
    public void onBack() {
    }

    public interface Listener {
        /**
         * Opens target as a new page; groupIndex is the row it was opened from.
         */
        void openGroup(int groupIndex, Type target);

        /**
         * Reloads the rows of target in place.
         */
        void openPage(Type target);
    }
}
