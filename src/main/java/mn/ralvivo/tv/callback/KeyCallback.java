/*
 * Key handler taking the sending view and key code, returning a boolean.
 */
package mn.ralvivo.tv.callback;

import android.view.View;

public interface KeyCallback {
    boolean onKeyEvent(View sender, int keyCode);
}
