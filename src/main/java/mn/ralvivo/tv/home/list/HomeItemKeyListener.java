/*
 * Base class for the content of one home row. It highlights the row title on focus and handles
 * D-pad keys, turning edge presses into messages on the shared Handler. Subclasses load the
 * content and implement focusFirst, focusLast and refresh. The adapter calls setPosition and
 * setTitleView after construction, and onFocusChange needs the title view set. Message 1 means up
 * from the top row, and messages 2 and 3 mean a second left or right press at a row's edge.
 */
package mn.ralvivo.tv.home.list;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ViewAnimUtils;

public abstract class HomeItemKeyListener implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    protected Handler handler;

    /**
     * setPosition fills these with the row position and the last row index; onKey compares them to
     * find the top and bottom rows.
     */
    protected int columnIndex = 0;
    protected int columnCount = 0;
    /**
     * onKey compares this with view ids: the view whose id equals lastIndex - 1 counts as the
     * right edge.
     */
    protected int lastIndex = 0;

    protected PageContext page;
    protected View itemView;
    protected TextView titleView;

    protected HomeItem item;

    // Set after the first left/right press at an edge; the second press moves on
    private boolean pendding = false;

    protected boolean active = false;

    public HomeItemKeyListener(PageContext page, View itemView, Handler handler, HomeItem item) {
        this.page = page;
        this.itemView = itemView;

        this.handler = handler;

        this.item = item;
    }

    protected abstract void loadContent();

    public final void setPosition(int columnIndex, int columnCount) {
        this.columnIndex = columnIndex;
        this.columnCount = columnCount;
    }

    public final void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    protected abstract void focusFirst();

    protected abstract void focusLast();

    protected abstract void refresh();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // titleView must already be set through setTitleView, or both branches fail when they
        // change its color.
        if (hasFocus) {
            ViewAnimUtils.pulse(v);
            titleView.setTextColor(ContextCompat.getColor(page.appContext, R.color.color_eeeeee));
        } else {
            ViewAnimUtils.reversePulse(v);
            titleView.setTextColor(ContextCompat.getColor(page.appContext, R.color.color_8e8e8e));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every action except ACTION_UP is handled; a key release passes through unconsumed.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return false;

        MePage.dataStale = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                pendding = false;

                // Up is consumed only from row 0, or from row 1 for logged-in users, matching the
                // adapter's first focus target. From any other row it is left to the default focus
                // search.
                switch (columnIndex) {
                    case 0:
                        break;
                    case 1:
                        SharedSettings settings = SharedSettings.getInstance();
                        if (!settings.isUserLoggedIn())
                            return false;
                        break;
                    default:
                        return false;
                }
                handler.sendEmptyMessage(1);
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                pendding = false;
                // The last row has nowhere to go down, so the press is consumed with a vertical
                // shake. With 4 rows, row 3 has columnIndex 3 equal to columnCount 3.
                if (columnIndex == columnCount) {
                    v.startAnimation(ViewAnimUtils.getShakeVerAnimation(page.appContext));
                    return true;
                }
                return false;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Leaving the edge takes two presses. The first press shakes the view and arms
                // pendding, and the second sends message 2 and disarms it. Any other key in
                // between resets the flag.
                if (v.getId() == 0) {
                    if (pendding) {
                        pendding = false;
                        handler.sendEmptyMessage(2);
                    } else {
                        pendding = true;
                        v.startAnimation(ViewAnimUtils.getShakeHoriAnimation(page.appContext));
                    }
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (v.getId() == lastIndex - 1) {
                    if (pendding) {
                        pendding = false;
                        handler.sendEmptyMessage(3);
                    } else {
                        pendding = true;
                        v.startAnimation(ViewAnimUtils.getShakeHoriAnimation(page.appContext));
                    }
                    return true;
                }
                break;
        }

        // Reached for left or right away from an edge and for unhandled keys, so an armed edge
        // press is cancelled.
        pendding = false;

        return false;
    }
}
