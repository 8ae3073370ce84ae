/*
 * Key listener for the home pager that moves focus between the header and the pages with the
 * D-pad: Down hands focus to the current page, and Up lets the header take focus again.
 */
package mn.ralvivo.tv.home;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import mn.ralvivo.tv.home.menu.HomeNavigator;
import mn.ralvivo.tv.home.mepage.BasePage;

public final class HomePager$1 implements android.view.View.OnKeyListener {
    /**
     * The pager whose public fields are read and changed on each key press.
     */
    final HomePager pager;

    public HomePager$1(HomePager homepager)
    {
        super();
        pager = homepager;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only actions other than ACTION_UP act, and false is always returned so the key still
        // propagates.
        if (event.getAction() == KeyEvent.ACTION_UP) {

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down follows the same steps as HomePager's isEnabled callback: let the pager's
            // children take focus, stop the header taking it, block the navigator's children, then
            // focus the page at currentIndex.
            pager.viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            pager.desktopController.setFocusEnabled(false);
            HomeNavigator homeNavigator = pager.pageSource;
            if (homeNavigator != null) {
                pager.pageSource.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // This guards against a currentIndex past the end of the list, for example while
                // the pages are empty before the first reset.
                if (pager.pages.size() > pager.currentIndex) {
                    BasePage baseView = pager.pages.get(pager.currentIndex);
                    baseView.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            pager.desktopController.setFocusEnabled(true);
        }
        return false;
    }
}
