/*
 * Abstract page hosted by a screen through a PageContext, whose appContext the constructor copies
 * into context. Both onLeave and onDetach post message 20 to the host handler, so the no-argument
 * constructor, which leaves pageContext null, needs it set before either runs. initialLoad stays
 * true until markShown clears it.
 */
package mn.ralvivo.tv.home.mepage;

import android.content.Context;
import android.view.View;

import mn.ralvivo.tv.home.recommend.DefaultPage;

public abstract class BasePage {
    protected boolean active = false;
    protected Context context;
    protected PageContext pageContext;

    protected boolean initialLoad = true;
    protected boolean loading = false;

    public BasePage(PageContext context) {
        super();

        pageContext = context;
        this.context = pageContext.appContext;
    }

    protected BasePage() {
    }

    public abstract void onEnter(boolean forceRefresh);

    public abstract View getView();

    public abstract boolean canGoBack();

    public void onLeave() {
        pageContext.handler.sendEmptyMessage(20);
    }

    public void onResume() {}

    public void onDetach() {
        // Resets the shared view tag on DefaultPage to -1 before notifying the host.
        DefaultPage.setViewMaxTag(-1);
        pageContext.handler.sendEmptyMessage(20);
    }

    public void onHide() {}

    public abstract void resetFocus();

    public abstract void requestFocus();

    public abstract void setFocusMode(boolean forceSet, int focusMode);

    public abstract void initView(boolean visible);

    public final void markShown() {
        initialLoad = false;
    }
}
