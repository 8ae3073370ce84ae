/*
 * Callback set for a control: an enabled query plus refresh, close, item-selection, state-change
 * and reset notifications.
 */
package mn.ralvivo.tv.callback;

import mn.ralvivo.tv.home.menu.MenuItem;

public interface ControlCallback {
    boolean isEnabled();
    void onRefresh();
    void onClose();
    void onItemSelected(MenuItem item, boolean isSelected);
    void onStateChanged(int state, boolean isSelected);
    void onReset();
}
