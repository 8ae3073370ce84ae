/*
 * Bundles what a hosted page needs from its screen: activity, application context and the host
 * handler for message codes; both selection indices start at -1.
 */
package mn.ralvivo.tv.home.mepage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import mn.ralvivo.tv.drawable.LoadingBackground;

public final class PageContext {
    public Activity activity;
    public int selectedIndex = -1;
    public int selectedSubIndex = -1;
    public Context appContext;
    public Handler handler;
    public String query = "";
    public Object payload;
    public LoadingBackground mediaHolder;

    public PageContext(Activity act, Context ctx, Handler hlr) {
        appContext = ctx;
        activity = act;
        this.handler = hlr;
    }
}
