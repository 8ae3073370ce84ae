/*
 * Click listener that starts XMDesktopAddActivity from the pager's activity, whichever view was
 * clicked.
 */
package mn.ralvivo.tv.home;

import android.view.View;

import mn.ralvivo.tv.activity.XMDesktopAddActivity;
import mn.ralvivo.tv.util.ActivityLauncher;

public final class HomePager$2 implements android.view.View.OnClickListener {
    /**
     * Supplies the activity to launch from; it is read at click time.
     */
    final HomePager pager;

    public HomePager$2(HomePager pager)
    {
        super();
        this.pager = pager;
    }

    @Override
    public void onClick(View v)
    {
        ActivityLauncher.launchActivity(pager.activity, XMDesktopAddActivity.class);
    }
}
