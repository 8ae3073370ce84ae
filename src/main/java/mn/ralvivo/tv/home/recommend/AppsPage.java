/*
 * Shows installed apps as launchable tiles in a horizontal grid that is one or two rows deep
 * depending on how many apps there are. The inherited itemCount and appItems drive the adapter.
 * Each bound tile's view id is set to its adapter position, so onClick can look the app back up by
 * id and start its launch intent. Focus changes pulse the tile and brighten the page title. The
 * lifecycle hooks scroll to the first or last tile and try to focus it.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.apps.AppItem;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class AppsPage extends DefaultPage {
    private ATVHorizontalGridView grid;
    private AppsAdapter adapter;

    public AppsPage(PageContext homeContext, View view, Handler uiHandler, MenuSection menuSection) {
        super(homeContext, view, uiHandler, menuSection);
    }

    @Override
    protected final void init() {
        ViewUtil.show(view);

        grid = (ATVHorizontalGridView) view;
        adapter = new AppsAdapter();
        grid.removeAllViews();

        // Ten or more apps use two rows and fewer use one, and the value is also passed to
        // setNumRows below: 12 apps give a 2-row grid, while 9 give a single row.
        mLayoutMode = itemCount >= 10 ? 2 : 1;

        grid.setNumRows(mLayoutMode);
        grid.setAdapter(adapter);
    }

    @Override
    protected final void refresh() {
        // Focuses whichever child the layout manager holds first after scrolling back to the
        // start; getChildAt counts attached views, not adapter positions.
        grid.scrollToPosition(0);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().getChildAt(0));
    }

    @Override
    protected final void show() {
        // Jumps to the last app, at position itemCount - 1, and asks for focus on whatever view
        // the layout manager returns for that position.
        grid.scrollToPosition(itemCount - 1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(itemCount - 1));
    }

    @Override
    protected final void release() {
        grid.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {
        // The view id equals the adapter position set in onBindViewHolder, so it indexes appItems
        // directly.
        AppItem appItem = appItems.get(v.getId());

        try {
            homeContext.appContext.startActivity(appItem.appInfo.launchIntent);
        } catch (ActivityNotFoundException ex) {
            Logger.logError("StyleBDefaultPageApps", ex.toString());
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewAnimUtils.pulse(v);
            // The title stays light only while a tile holds focus; losing focus dims it again.
            titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_eeeeee));
        } else {
            ViewAnimUtils.reversePulse(v);
            titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_8e8e8e));
        }
    }

    final class AppsAdapter extends RecyclerView.Adapter {
        @SuppressLint("InflateParams")
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so root layout attributes in the item layout are not
            // applied here.
            View view = LayoutInflater.from(homeContext.appContext).inflate(
                    R.layout.atv_page_default_item_apps_item, null
            );
            return new AppViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            AppItem appItem = appItems.get(position);

            // Apps without a banner drawable get the name-and-icon look over a default background,
            // and apps with one show only the banner. Each branch undoes what the other sets,
            // because a recycled holder may have been bound to the other kind.
            if (appItem.appInfo.banner == null) {
                // Name
                ViewUtil.show(appViewHolder.nameText);
                ViewUtil.show(appViewHolder.icon);
                appViewHolder.nameText.setText(appItem.appInfo.label);
                appViewHolder.icon.setBackground(appItem.appInfo.icon);
                ViewUtil.hide(appViewHolder.banner);
                ViewUtil.show(appViewHolder.poster);
                appViewHolder.poster.setBackgroundResource(R.mipmap.atv_item_apps_bg_default);
            } else {
                // Banner
                appViewHolder.nameText.setText("");
                appViewHolder.icon.setBackground(null);
                ViewUtil.hide(appViewHolder.nameText);
                ViewUtil.hide(appViewHolder.icon);
                ViewUtil.hide(appViewHolder.poster);
                ViewUtil.show(appViewHolder.banner);
                appViewHolder.banner.setBackground(appItem.appInfo.banner);
            }

            appViewHolder.emptyText.setText("");

            // With two rows and an odd count, the last item has no cell below it
            if (itemCount >= 10 && position == (itemCount - 1) && itemCount % 2 != 0) {
                // View ids are positions, so position - 1 is the id of the tile just before the
                // last; with 11 apps, position 10 sends down-focus to the tile with id 9.
                appViewHolder.itemView.setNextFocusDownId(position - 1);
            } else {
                // A recycled holder must drop any focus target left from an earlier bind.
                appViewHolder.itemView.setNextFocusDownId(View.NO_ID);
            }

            appViewHolder.itemView.setOnFocusChangeListener(AppsPage.this);
            appViewHolder.itemView.setOnClickListener(AppsPage.this);
            appViewHolder.itemView.setOnKeyListener(AppsPage.this);

            appViewHolder.itemView.setTag(appViewHolder);
            // onClick reads this id back as the index into appItems, so it must equal the
            // position.
            appViewHolder.itemView.setId(position);
        }

        @Override
        public final int getItemCount() {
            // The tile count comes from itemCount, not from appItems.size().
            return itemCount;
        }

        /**
         * Caches the five child views of one tile so binding does not look them up again.
         */
        final class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView poster;
            private ImageView banner;
            private TextView emptyText;
            private ImageView icon;
            private TextView nameText;

            public AppViewHolder(View view) {
                super(view);
                poster = view.findViewById(R.id.atv_apps_app_item_poster);
                banner = view.findViewById(R.id.atv_apps_app_item_banner);
                emptyText = view.findViewById(R.id.atv_apps_app_item_null);
                icon = view.findViewById(R.id.atv_apps_app_item_icon);
                nameText = view.findViewById(R.id.atv_apps_app_item_name);
            }
        }
    }
}
