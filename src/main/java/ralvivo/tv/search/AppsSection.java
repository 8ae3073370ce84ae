/*
 * Shows app search results as a horizontal row of tiles inside an ATVHorizontalGridView and
 * launches the chosen app's component when a tile is clicked. The app list and itemCount come from
 * SearchSection's constructor, which fills them for group type 1. The adapter sets each tile's
 * view id to its adapter position, so onClick uses the id to index the list and
 * SearchSection.onKey compares it with 0 and itemCount - 1 to find the row's edges. setup must run
 * before focusFirst or focusLast, since it assigns the grid.
 */
package ralvivo.tv.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.io.Serializable;

import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class AppsSection extends SearchSection {

    private ATVHorizontalGridView grid;

    private AppsAdapter adapter;

    public AppsSection(Activity activity, Context context, View view, XMSearchActivity.SearchResultGroup group, KeyCallback keyListener) {
        super(activity, context, view, group, keyListener);
    }

    @Override
    protected final void setup() {

        ViewUtil.show(view);

        // The section's container view is itself the grid, so this cast ties the section to a
        // layout where that view is an ATVHorizontalGridView.
        grid = (ATVHorizontalGridView) view;
        adapter = new AppsAdapter();

        // Clears any child views left in the grid before the new adapter takes over.
        grid.removeAllViews();
        grid.setAdapter(adapter);

    }

    @Override
    protected final void focusFirst() {
        // Scrolling first gives position 0 a chance to be laid out, because findViewByPosition
        // only returns attached views; when it is not attached, requestFocusSafely receives null.
        grid.scrollToPosition(0);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(0));
    }

    @Override
    protected final void focusLast() {
        // With five apps this scrolls to and looks up position 4, the last tile.
        grid.scrollToPosition(itemCount-1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(itemCount-1));
    }

    @Override
    protected final void hide() {
        ViewUtil.hide(view);
    }

    @Override
    public final void onClick(View v) {
        // Эндээс сонгогдсон өгөгдөл руу нвигэйт хийнэ
        AppInfo appInfo = items.get(v.getId());
        // v.getId() is the adapter position stored in onBindViewHolder, so items.get returns the
        // clicked tile's app.
        ActivityLauncher.launchComponent(context, appInfo.packageName, appInfo.className);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Keeps the base pulse animation, then toggles the tile's placeholder label.
        super.onFocusChange(v, hasFocus);

        // This is the view the holder keeps as placeholder; bind sets its text to empty, and it is
        // shown only while the tile has focus.
        TextView textView = v.findViewById(R.id.atv_apps_app_item_null);
        if (hasFocus){
            ViewUtil.show(textView);
        }
        else {
            ViewUtil.hide(textView);
        }
    }

    /** Аппсын өгөгдлийг хялбаршуулж илэрхийлсэн классыг зарласан нь энэ */
    public final static class AppInfo implements Serializable {
        /**
         * String fields start as empty strings and flags and sizes as false or 0; icon starts
         * null.
         */
        public int index;
        public String categoryId = "";
        public String categoryName = "";
        public String appName = "";
        public Drawable icon;
        public String packageName = "";
        public String className = "";
        public String background = "";
        public boolean flagged = false;
        public String searchName = "";
        public int width = 0;
        public int height = 0;

        @Override
        public final String toString(){
            // Builds one "name:value" line per field for logging; icon and flagged are left out.
            StringBuffer buffer = new StringBuffer();
            buffer.append("index:" + index + "\n");
            buffer.append("categoryId:" + categoryId + "\n");
            buffer.append("categoryName:" + categoryName + "\n");
            buffer.append("searchName:" + searchName + "\n");
            buffer.append("appName:" + appName + "\n");
            buffer.append("packageName:" + packageName + "\n");
            buffer.append("className:" + className + "\n");
            buffer.append("background:" + background + "\n");
            buffer.append("width:" + width + "\n");
            buffer.append("heigth:" + height + "\n");
            return buffer.toString();
        }
    }


    /**
     * Caches the four child views of one tile so binding does not search the layout each time.
     */
    final class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView poster;
        private TextView placeholder;
        private ImageView icon;
        private TextView nameView;

        public AppViewHolder(View parent) {
            super(parent);

            poster = (ImageView) parent.findViewById(R.id.atv_apps_app_item_poster);
            placeholder = (TextView) parent.findViewById(R.id.atv_apps_app_item_null);

            icon = (ImageView) parent.findViewById(R.id.atv_apps_app_item_icon);
            nameView = (TextView) parent.findViewById(R.id.atv_apps_app_item_name);
        }
    }

    final class AppsAdapter extends RecyclerView.Adapter {
        @Override
        public final int getItemCount() {
            // Reports the count set from the app list in SearchSection's constructor rather than
            // reading items.size() on each call.
            return itemCount;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            AppInfo item = items.get(pos);

            // Name and icon are shown again on every bind, since a recycled tile keeps whatever
            // visibility it had before.
            ViewUtil.show(viewHolder.nameView);
            ViewUtil.show(viewHolder.icon);

            viewHolder.nameView.setText(item.appName);
            // The app's Drawable becomes the icon view's background, over the same default poster
            // image on every tile.
            viewHolder.icon.setBackground(item.icon);
            viewHolder.poster.setBackgroundResource(R.mipmap.atv_apps_app_bg_default);

            viewHolder.placeholder.setText("");

            // The tag holds the holder and the id holds the position; the section's click and key
            // handlers read the id.
            viewHolder.itemView.setTag(holder);
            viewHolder.itemView.setId(pos);

            // Every tile shares this section as its focus, click and key listener, which is how
            // SearchSection.onKey sees each key press.
            viewHolder.itemView.setOnFocusChangeListener(AppsSection.this);
            viewHolder.itemView.setOnClickListener(AppsSection.this);
            viewHolder.itemView.setOnKeyListener(AppsSection.this);

        }

        @Override
        @SuppressLint("InflateParams")
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so layout params come from the grid when it attaches
            // the view rather than from the item layout's root.
            View item = LayoutInflater.from(context)
                    .inflate(R.layout.atv_page_default_item_apps_item, null);
            return new AppViewHolder(item);
        }

    }

}
