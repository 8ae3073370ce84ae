/*
 * Base for one section of a detail-list row, holding the activity, context, section view, row item
 * and handler given at construction. It implements the focus, key and click listener interfaces so
 * subclasses can register themselves on their child views. The adapter calls bind to fill the view
 * and then calls setPosition.
 */
package mn.ralvivo.tv.vod.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public abstract class DetailPresenter implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
    protected View itemView;
    protected int columnIndex;
    protected int rowIndex;
    protected Activity activity;
    protected Context context;
    protected Handler handler;
    protected ATVVodDetailActivity.ListItem item;

    public DetailPresenter(Activity activity, Context context, View view, ATVVodDetailActivity.ListItem listItem, Handler handler) {
        this.activity = activity;
        this.context = context;
        this.itemView = view;
        this.item = listItem;
        this.handler = handler;
    }

    /**
     * Stores the values as given; the adapter passes the row position and the last row index.
     */
    public final void setPosition(int rowIndex, int columnIndex) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    protected abstract void bind();

}
