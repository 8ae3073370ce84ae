/*
 * Lets the user choose which home menu items appear on the desktop and in what order. onCreate
 * fills desktopItems from HomeNavigator.getMenus() for the horizontal move grid, and hiddenItems
 * from HomeNavigator.getAllMenus() for the six-column grid below it. Clicking a lower item toggles
 * its isShow flag and appends it to or removes it from desktopItems. Clicking an upper item
 * toggles its isSelected flag, and while that flag is set the left and right keys swap the item
 * with its neighbour. On Back, the hidden ids and the order are compared with what MenuHider and
 * MenuOrder hold, and both are saved only if something changed, which also sets the static
 * desktopChanged flag. Back is refused while the desktop is empty.
 */
package mn.ralvivo.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.Collections;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import mn.ralvivo.tv.home.menu.HomeNavigator;
import mn.ralvivo.tv.home.menu.MenuHider;
import mn.ralvivo.tv.home.menu.MenuItem;
import mn.ralvivo.tv.home.menu.MenuOrder;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.view.ATVVerticalGridView;

/**
 * 桌面内容添加
 */
@SuppressLint({"InflateParams", "UseSparseArrays"})
public class XMDesktopAddActivity extends BaseActivity {
    // 桌面内容是否已变化
    public static boolean desktopChanged = false;

    // This is the application context, used for strings, colours, layout inflation and image
    // loading.
    private Context appContext;
    private TextView tipsView;

    private ArrayList<MenuItem> desktopItems; // 当前显示的桌面项目
    private DesktopItemAdapter desktopAdapter;
    // This list holds every menu from getAllMenus(); an item counts as hidden when its isShow flag
    // is false.
    private ArrayList<MenuItem> hiddenItems; // 隐藏的项目
    private HiddenItemAdapter hiddenAdapter;

    private ATVHorizontalGridView moveGridView;
    private ATVVerticalGridView hideGridView;
    // This helper shows the tip that the desktop cannot be left empty.
    private ToastHelper tipPresenter;

    /**
     * 重置移动标记
     */
    private void resetMoveFlags() {
        // isSelected marks the item being moved by left and right; clearing it on every item ends
        // any move in progress.
        for (MenuItem desktopBean : desktopItems) {
            desktopBean.isSelected = false;
        }
    }

    /**
     * 当前的桌面顺序是否已变化
     *
     * @return true 已变化  false未变化
     */
    private boolean hasOrderChanged() {
        // An empty saved order means no order has been stored yet, so the current items are
        // compared with the default order from HomeNavigator.getMenus(). For example, if the saved
        // order is [3,1,2] and the desktop shows [1,3,2], index 0 differs and the method returns
        // true.
        ArrayList<Integer> localOrder = MenuOrder.getOrderIds();
        if (localOrder.size() == 0) {
            ArrayList<MenuItem> originOrder = HomeNavigator.getMenus();
            for (int i = 0; i < originOrder.size(); i++) {
                MenuItem originBean = originOrder.get(i);
                MenuItem desktopBean = desktopItems.get(i);
                if (originBean.menuId != desktopBean.menuId) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < localOrder.size(); i++) {
                if (localOrder.get(i) != desktopItems.get(i).menuId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 返回时，保存顺序、更新本地的数据存储
                if (desktopItems.isEmpty()) {
                    // 桌面内容不能为空
                    tipPresenter.show(appContext.getString(R.string.desktop_cannot_empty));

                    // Returning true consumes Back, so the activity stays open until at least one
                    // item is shown.
                    return true;
                }

                // newIds collects the ids of the items now marked hidden. The lists count as
                // unchanged only when they have the same size and newIds contains every old id, so
                // order does not matter: old [4,7] and new [7,4] is no change, while new [4] is a
                // change.
                ArrayList<Integer> oldIds = MenuHider.getHiddenIds();
                ArrayList<Integer> newIds = new ArrayList<>();
                for (MenuItem item : hiddenItems) {
                    if (!item.isShow) {
                        newIds.add(item.menuId);
                    }
                }
                boolean isHiddenListChanged = !(oldIds.size() == newIds.size() && newIds.containsAll(oldIds));
                if (isHiddenListChanged || hasOrderChanged()) {
                    // desktopChanged is static, so code outside this activity can read it after
                    // the activity closes.
                    desktopChanged = true;

                    // 更新显示/隐藏信息、排序
                    MenuHider.updateHidden(hiddenItems);
                    MenuOrder.saveOrder(desktopItems);
                }
            }

            // Search opens the search screen, and the key is still passed on to super.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                ActivityLauncher.launchActivity(this, XMSearchActivity.class);
            }
        }

        // When Back is not consumed above, it reaches the default handling and closes the activity
        // after any save.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_desktop_manager);
        appContext = getApplicationContext();
        tipsView = findViewById(R.id.atv_desktop_move_tips);

        // 移动列表
        moveGridView = findViewById(R.id.atv_desktop_move_gridview);
        // The items are copied into a new list, so adding, removing or swapping here leaves the
        // list returned by getMenus() unchanged, though the MenuItem objects themselves are
        // shared.
        desktopItems = new ArrayList<>();
        desktopItems.clear();
        ArrayList<MenuItem> showMenus = HomeNavigator.getMenus();
        if (showMenus != null) {
            for (MenuItem item : showMenus) {
                desktopItems.add(item);
            }
        }
        desktopAdapter = new DesktopItemAdapter();
        moveGridView.setAdapter(desktopAdapter);

        // 隐藏列表
        hideGridView = findViewById(R.id.atv_desktop_hide_gridview);
        // Six columns is the width that HiddenItemAdapter's row arithmetic and its top-row check
        // assume.
        hideGridView.setNumColumns(6);
        hiddenItems = new ArrayList<>();
        hiddenItems.clear();
        ArrayList<MenuItem> allMenus = HomeNavigator.getAllMenus();
        if (allMenus != null) {
            for (MenuItem item : allMenus) {
                hiddenItems.add(item);
            }
        }
        hiddenAdapter = new HiddenItemAdapter();
        hideGridView.setAdapter(hiddenAdapter);

        tipPresenter = new ToastHelper(findViewById(R.id.atv_desktop_toast));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 有选中的内容时，取消移动
        resetMoveFlags();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 桌面项目的ViewHolder
     */
    final class DesktopItemHolder extends RecyclerView.ViewHolder {
        /**
         * Both adapters use this holder with the same item layout.
         */
        private ImageView lockView;
        private ImageView iconView;
        private TextView nameView;
        private ImageView statusView;

        public DesktopItemHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.atv_desktop_item_icon);
            nameView = itemView.findViewById(R.id.atv_desktop_item_name);
            statusView = itemView.findViewById(R.id.atv_desktop_item_status);
            lockView = itemView.findViewById(R.id.atv_desktop_item_lock);
        }
    }

    /**
     * 隐藏的条目
     */
    final class HiddenItemAdapter extends RecyclerView.Adapter
            implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {
        /**
         * Both counts are computed once when the adapter is built, which is valid because this
         * adapter only flips isShow and never changes the size of hiddenItems. For 14 items,
         * rowCount is 14/6 = 2 plus 1 for the remainder, giving 3.
         */
        private int itemCount = hiddenItems.size();
        private int rowCount = itemCount / 6 + (itemCount % 6 > 0 ? 1 : 0);

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DesktopItemHolder hiddenHolder = (DesktopItemHolder) holder;

            MenuItem item = hiddenItems.get(position);

            hiddenHolder.nameView.setText(item.menuName);

            ViewUtil.show(hiddenHolder.iconView);
            ImageLoader.getInstance().loadImageNoPlaceholder(hiddenHolder.iconView, item.icon, appContext);

            hiddenHolder.statusView.setBackgroundResource(R.mipmap.atv_desktop_icon_select);
            if (item.isShow) {
                ViewUtil.show(hiddenHolder.statusView);
            } else {
                ViewUtil.hide(hiddenHolder.statusView);
            }

            if (item.isLock) {
                ViewUtil.show(hiddenHolder.lockView);
            } else {
                ViewUtil.hide(hiddenHolder.lockView);
            }

            hiddenHolder.itemView.setFocusable(true);
            hiddenHolder.itemView.setClickable(true);
            hiddenHolder.itemView.setOnFocusChangeListener(this);
            hiddenHolder.itemView.setOnClickListener(this);
            hiddenHolder.itemView.setOnKeyListener(this);

            // The view id is the list position, and onClick and onKey read it back to find the
            // item and its row.
            hiddenHolder.itemView.setId(position);

            // An item in a row above the last whose cell directly below is empty sends Down to the
            // last item. With 14 items, position 8 gives 8+6 = 14 >= 14 and row 2 != 3, so its
            // next focus is id 13. Position 6 gives 12 < 14, so it gets NO_ID. Position 12 is in
            // the last row, so it also gets NO_ID.
            if ((position + 6) >= itemCount && (position / 6 + 1) != rowCount) {
                hiddenHolder.itemView.setNextFocusDownId(itemCount - 1);
            } else {
                hiddenHolder.itemView.setNextFocusDownId(View.NO_ID);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DesktopItemHolder(
                    LayoutInflater.from(appContext).inflate(R.layout.activity_atv_desktop_manager_item, null));
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            switch (keyCode) {
                // 上
                case KeyEvent.KEYCODE_DPAD_UP:
                    // An id below 6 is in the top row, so Up moves focus to the move grid above.
                    if (view.getId() < 6) {
                        // 切换到moveGridView
                        ViewUtil.requestFocusSafely(moveGridView);
                    }
                    break;
            }

            // Returning false lets the default focus search handle the key as well.
            return false;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            TextView nameView = view.findViewById(R.id.atv_desktop_item_name);
            if (hasFocus) {
                ViewAnimUtils.pulse(view);
                // 文字滚动
                nameView.setSelected(true);
                nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                ViewAnimUtils.reversePulse(view);
                nameView.setSelected(false);
                nameView.setEllipsize(null);
            }
        }

        @Override
        public void onClick(View view) {
            ImageView statusView = view.findViewById(R.id.atv_desktop_item_status);
            ImageView lockView = view.findViewById(R.id.atv_desktop_item_lock);
            // The lock icon is visible exactly when bind saw isLock, so locked items cannot be
            // toggled.
            if (ViewUtil.isVisible(lockView)) {
                // 已锁定，点击无效
                return;
            }

            int position = view.getId();
            MenuItem item = hiddenItems.get(position);
            // Hiding removes the desktop entry with the same menuId, and showing appends the item
            // at the end of the desktop list.
            if (item.isShow) {
                // 变更为隐藏
                item.isShow = false;
                ViewUtil.hide(statusView);

                // 更新上方显示的列表
                int desktopIndex = -1;
                DesktopItemAdapter adapter = desktopAdapter;
                // 查找
                for (int i = 0; i < desktopItems.size(); i++) {
                    MenuItem tmpItem = desktopItems.get(i);
                    if (item.menuId == tmpItem.menuId) {
                        desktopIndex = i;
                    }
                }
                // If no desktop entry matches, the desktop list is left as it is.
                if (desktopIndex != -1) {
                    desktopItems.remove(desktopIndex);
                    adapter.notifyItemRemoved(desktopIndex);
                }
            } else {
                // 变更为显示
                item.isShow = true;
                ViewUtil.show(statusView);

                // 更新上方显示的列表
                DesktopItemAdapter adapter = desktopAdapter;
                desktopItems.add(item);
                adapter.notifyItemInserted(desktopItems.size() - 1);
            }
        }
    }

    /**
     * 可移动项目Adapter
     */
    final class DesktopItemAdapter extends RecyclerView.Adapter
            implements View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {
        /**
         * 根据ID返回所在的list index
         *
         * @param id 项目ID
         * @return 位置
         */
        private int indexOfId(int id) {
            // The lookup is by menuId rather than position because moves change positions without
            // rebinding. An id that is not found maps to index 0.
            for (int i = 0; i < desktopItems.size(); i++) {
                MenuItem item = desktopItems.get(i);
                if (item.menuId == id) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * 移动某个位置到另一个位置
         *
         * @param fromPos 被移动的位置
         * @param toPos   目标位置
         */
        private void moveItem(int fromPos, int toPos) {
            Logger.debug("XMDesktopAddActivity", "moveItem:" + fromPos + " --->>> " + toPos);
            // Swapping neighbours is the same as a one-step move, and notifyItemMoved shifts the
            // existing view without rebinding it.
            Collections.swap(desktopItems, fromPos, toPos); // 交换数据源
            notifyItemMoved(fromPos, toPos); // 通知Adapter更新
        }

        @Override
        public int getItemCount() {
            return desktopItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DesktopItemHolder desktopItemHolder = (DesktopItemHolder) holder;
            MenuItem item = desktopItems.get(position);
            desktopItemHolder.nameView.setText(item.menuName);

            ViewUtil.show(desktopItemHolder.iconView);
            ImageLoader.getInstance().loadImageNoPlaceholder(desktopItemHolder.iconView, item.icon, appContext);

            if (item.isLock) {
                ViewUtil.show(desktopItemHolder.lockView);
            } else {
                ViewUtil.hide(desktopItemHolder.lockView);
            }

            holder.itemView.setFocusable(true);
            holder.itemView.setClickable(true);
            holder.itemView.setOnFocusChangeListener(this);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnKeyListener(this); // 处理到moveItem的各方向键事件

            // The tag is the menuId, not the position, so a view still identifies its item after
            // it has been swapped to a new position.
            holder.itemView.setTag(item.menuId);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DesktopItemHolder(
                    LayoutInflater.from(appContext).inflate(R.layout.activity_atv_desktop_manager_item, null));
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            TextView nameView = view.findViewById(R.id.atv_desktop_item_name);
            if (hasFocus) {
                ViewAnimUtils.pulse(view);

                // 文字滚动
                nameView.setSelected(true);
                nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                ViewAnimUtils.reversePulse(view);

                nameView.setSelected(false);
                nameView.setEllipsize(null);
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            View parent = view.findViewById(R.id.atv_desktop_item_layout);
            // The cast relies on the Integer tag that onBindViewHolder sets.
            int itemId = (int) view.getTag();
            int position = indexOfId(itemId);
            MenuItem item = desktopItems.get(position);
            switch (keyCode) {
                // 左
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only a selected item moves. Returning true consumes the key, so focus does
                    // not also jump to the neighbouring item.
                    if (item.isSelected) {
                        // 移到左边
                        if (position != 0) {
                            int newPos = position - 1;
                            moveItem(position, newPos);

                            return true;
                        }
                    }
                    break;
                // 右
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (item.isSelected) {
                        // 移到右边
                        if (position != desktopItems.size() - 1) {
                            int newPos = position + 1;
                            moveItem(position, newPos);

                            return true;
                        }
                    }
                    break;
                // 下
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down ends every move and clears this item's highlight, then returns false so
                    // focus can go down to the lower grid.
                    resetMoveFlags();
                    parent.setBackgroundColor(ContextCompat.getColor(appContext, R.color.transparent));
                    break;
                default:
                    break;
            }

            return false;
        }

        @Override
        public void onClick(View view) {
            View parent = view.findViewById(R.id.atv_desktop_item_layout);
            ImageView lockView = view.findViewById(R.id.atv_desktop_item_lock);
            if (ViewUtil.isVisible(lockView)) {
                // 已锁定，点击无效
                return;
            }

            int itemId = (int) view.getTag();
            int position = indexOfId(itemId);
            MenuItem item = desktopItems.get(position);
            // Each click toggles selection and switches the tip text between the adjust prompt and
            // the confirm prompt.
            if (item.isSelected) {
                // 取消选中
                parent.setBackgroundColor(ContextCompat.getColor(appContext, R.color.transparent));
                item.isSelected = false;
                tipsView.setText(R.string.desktop_adjust_position);
            } else {
                // 选中
                if (ThemeStyle.theme == 0) {
                    parent.setBackgroundResource(R.mipmap.atv_text_youtube_bg_focus);
                } else if (ThemeStyle.theme == 1) {
                    // 红色主题
                    parent.setBackgroundResource(R.mipmap.atv_text_youtube_bg_focus_red);
                }
                item.isSelected = true;
                tipsView.setText(R.string.desktop_adjust_position_confirm);
            }
        }
    }
}
