/*
 * Binds home rows to a RecyclerView. Each bind resets the row's views, shows the content view
 * chosen by the row's type, builds a HomeItemKeyListener for it and stores that listener by
 * position, so later focus and refresh calls can reach it. A focus request made before any row is
 * bound is remembered in a flag and replayed when position 1 binds. The first focus target is row
 * 1 for logged-in users and row 0 otherwise.
 */
package mn.ralvivo.tv.home.list;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ViewUtil;

public final class HomeItemAdapter extends RecyclerView.Adapter {

    private PageContext page;

    /**
     * Read once from the list size in the constructor, so getItemCount does not follow later
     * changes to the list.
     */
    private int itemCount = 0;

    private ArrayList<HomeItem> items;

    /**
     * Keyed by adapter position. A rebind of the same position replaces the entry, and rows whose
     * type has no content view store null.
     */
    private HashMap<Integer, HomeItemKeyListener> holders;

    private Handler handler;

    /**
     * Set when a focus request arrives while no row is bound; onBindViewHolder replays it when
     * position 1 binds.
     */
    private boolean pendingFocusFirst = false;
    private boolean pendingFocusLast = false;

    @SuppressLint("UseSparseArrays")
    public HomeItemAdapter(PageContext page, ArrayList<HomeItem> items, Handler handler) {
        this.page = page;
        this.items = items;
        this.handler = handler;

        this.itemCount = this.items.size();

        this.holders = new HashMap<Integer, HomeItemKeyListener>();
    }

    /**
     * If the map is not empty but the target row is not in it, nothing is focused and the pending
     * flag is still cleared, so the request is lost.
     */
    public final void focusFirstItem() {
        if (holders.size() <= 0) {
            pendingFocusFirst = true;
            return;
        }

        pendingFocusFirst = false;

        SharedSettings settings = SharedSettings.getInstance();
        if (settings.isUserLoggedIn()) {
            if(holders.get(1) != null)
                holders.get(1).focusFirst();
        } else {
            if(holders.get(0) != null)
                holders.get(0).focusFirst();
        }
    }

    /**
     * Uses the same row choice and deferral as focusFirstItem, but asks the listener for its last
     * cell.
     */
    public final void focusLastItem() {
        if (holders.size() <= 0) {
            pendingFocusLast = true;
            return;
        }

        pendingFocusLast = false;

        SharedSettings settings = SharedSettings.getInstance();
        if (settings.isUserLoggedIn()) {
            if(holders.get(1) != null)
                holders.get(1).focusLast();
        } else {
            if(holders.get(0) != null)
                holders.get(0).focusLast();
        }
    }

    /**
     * Refreshes only the listeners in the map; null entries from unmatched types are skipped.
     */
    public final void refreshAll() {
        for (Map.Entry<Integer, HomeItemKeyListener> holder : holders.entrySet()) {
            HomeItemKeyListener dataHolder = holder.getValue();
            if (dataHolder != null) {
                dataHolder.refresh();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        HomeItem item = items.get(position);

        holder.titleView.setText(item.title);
        // Resets the title to its unfocused color on each bind, because a recycled view can still
        // carry the focused color set by onFocusChange.
        holder.titleView.setTextColor(ContextCompat.getColor(page.appContext, R.color.color_8e8e8e));

        // Every view is first returned to a default visibility, so a recycled holder never keeps
        // another row's layout.
        ViewUtil.show(holder.image1);
        ViewUtil.show(holder.titleView);
        ViewUtil.show(holder.image2);

        ViewUtil.hide(holder.tracksGrid);
        ViewUtil.hide(holder.vodGrid);
        ViewUtil.hide(holder.packagesGrid);
        ViewUtil.hide(holder.messagesGrid);
        ViewUtil.hide(holder.recGrid);

        ViewUtil.hide(holder.userInfoView);

        // Without a title, row 0 hides image2 and other rows hide image1. With a title, only row 0
        // hides image1.
        if (TextUtils.isEmpty(item.title)) {
            ViewUtil.hide(holder.titleView);

            if (position == 0) {
                ViewUtil.hide(holder.image2);
            } else {
                ViewUtil.hide(holder.image1);
            }
        } else {
            if (position == 0) {
                ViewUtil.hide(holder.image1);
            }
            ViewUtil.show(holder.titleView);
        }

        HomeItemKeyListener dataHolder = null;

        // The item type selects the view the content is shown in
        if (item.type == 0) {
            dataHolder = new MeUserInfoPage(page, holder.userInfoView, handler, item);
            dataHolder.loadContent();
        } else if(item.type == 1) {
            dataHolder = new MeListPage(page, holder.tracksGrid, handler, item);
            dataHolder.loadContent();
        } else if(item.type == 2
                || item.type == 3) {
            dataHolder = new MeListPage(page, holder.vodGrid, handler, item);
            dataHolder.loadContent();
        } else if (item.type == 4) {
            dataHolder = new MeListPage(page, holder.packagesGrid, handler, item);
            dataHolder.loadContent();
        } else if (item.type == 5) {
            dataHolder = new MeListPage(page, holder.messagesGrid, handler, item);
            dataHolder.loadContent();
        } else if (item.type == 6) {
            dataHolder = new MeListPage(page, holder.recGrid, handler, item);
            dataHolder.loadContent();
        }

        if (dataHolder != null) {
            // Passes the position as columnIndex and the last row index as columnCount. In the
            // listener, equality therefore means the last row: with 4 rows, row 3 gets (3, 3).
            dataHolder.setPosition(position, this.itemCount - 1);
            dataHolder.setTitleView(holder.titleView);
        }

        // Stored even when null, so rebinding a position to an unmatched type drops the older
        // listener.
        holders.put(position, dataHolder);

        ViewUtil.hide(holder.endView);

        // The replay runs when row 1 binds. It tries the first item before the last, and does
        // nothing if the target row is missing from the map.
        if (position == 1) {
            if (pendingFocusFirst) {
                focusFirstItem();
            } else if (pendingFocusLast) {
                focusLastItem();
            }
        }
        // The end marker shows only on the last row; the bind above hides it for every other row.
        if (position == itemCount - 1) {
            ViewUtil.show(holder.endView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(page.appContext, R.layout.atv_page_ottme_layout, null);
        return new ItemViewHolder(itemView);
    }

    /**
     * Caches every subview that onBindViewHolder toggles, so a bind does no view lookups.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {

        private View image1;
        private TextView titleView;
        private View image2;

        private View userInfoView;

        private View tracksGrid;
        private View vodGrid;
        private View packagesGrid;
        private View messagesGrid;
        private View recGrid;

        private View endView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            image1 = itemView.findViewById(R.id.page_ottme_item_image_1);
            titleView = (TextView) itemView.findViewById(R.id.page_ottme_item_title);
            image2 = itemView.findViewById(R.id.page_ottme_item_image_2);

            endView = itemView.findViewById(R.id.page_ottme_item_end);

            userInfoView = itemView.findViewById(R.id.page_ottme_item_userinfo);

            tracksGrid = itemView.findViewById(R.id.page_ottme_tracks_gridview);
            vodGrid = itemView.findViewById(R.id.page_ottme_vod_gridview);
            packagesGrid = itemView.findViewById(R.id.page_ottme_packages_gridview);
            messagesGrid = itemView.findViewById(R.id.page_ottme_messages_gridview);
            recGrid = itemView.findViewById(R.id.page_ottme_rec_gridview);
        }
    }
}
