/*
 * Small static helpers for a view's focus, visibility and position. Most of them return early on a
 * null view, but setFocusable and getScreenX do not.
 */
package mn.ralvivo.tv.util;

import android.view.View;

/**
 * Utility methods for views
 */
public final class ViewUtil {

    /**
     * The boolean sets both focus flags, so the view takes focus both by key navigation and in
     * touch mode.
     */
    public static void setFocusable(View v, boolean visible) {
        v.setFocusable(visible);
        v.setFocusableInTouchMode(visible);
    }

    /**
     * Tells if View is visible
     *
     * @param v - View to be checked
     * @return true/false
     */
    public static boolean isVisible(View v) {
        if (v == null) {
            return false;
        }
        // INVISIBLE and GONE both count as not visible.
        return v.getVisibility() == View.VISIBLE;
    }

    public static void show(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        if (view == null) return;
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    public static void requestFocusSafely(final View view) {
        if (view == null) return;
        // The request is posted so it runs after pending layout work. The view is made focusable
        // first, because requestFocus does nothing on a view that cannot take focus.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            }
        });
    }

    public static int getScreenX(View view) {
        int[] xy = new int[2];
        // The array receives the view's top-left corner in screen coordinates, and only x is
        // returned.
        view.getLocationOnScreen(xy);
        return xy[0];
    }

}
