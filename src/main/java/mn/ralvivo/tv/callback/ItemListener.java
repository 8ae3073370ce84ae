/*
 * Receives focus and click events for an item, by position and view.
 */
package mn.ralvivo.tv.callback;

import android.view.View;

public interface ItemListener {
    void onItemFocus(int position, View view);
    void onItemClick(int position, View view);
}
