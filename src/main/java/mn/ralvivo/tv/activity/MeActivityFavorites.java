/*
 * Shows the signed-in user's favorites in a five-column TV grid, loads them on a background task,
 * and lets the user multi-select and delete them. onResume starts LoadFavoritesTask only on first
 * entry or when the static favoritesChanged flag is set, and that task's result builds the
 * FavoritesAdapter the grid displays. The delete button turns on edit mode, where the all and
 * confirm buttons work on the adapter's selectedMap. Confirm copies that map into
 * DeleteFavoritesTask, which removes the chosen ids on the server and then prunes the local list.
 * Both tasks are kept in fields so that a rerun or onDestroy can cancel a running one.
 */
package mn.ralvivo.tv.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.callback.ItemListener;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public class MeActivityFavorites extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, FavoritesAdapter.FavoritesListener {
    /**
     * Set to true again in onCreate and cleared the first time onResume starts a load, so later
     * resumes reload only when favoritesChanged asks for it.
     */
    private boolean firstLoad = true;// 服务器拉取数据标志，为true才去拉取
    /**
     * Being static, it outlives this instance. A successful delete here sets it, and onResume
     * clears it when it starts a reload.
     */
    public static boolean favoritesChanged = false;// 通知标志，true表示收藏有变化
    /**
     * Held so that a running load can be cancelled before a new one starts or when the activity is
     * destroyed.
     */
    private LoadFavoritesTask loadTask = null;
    private DeleteFavoritesTask deleteTask = null;

    // 控件
    private View titleLayout;
    private View rootLayout;
    private ATVVerticalGridView favoritesGrid;
    private TextView deleteButton;
    private TextView allButton;
    private TextView confirmButton;
    private ImageView loadingImage;

    /**
     * Built only when a load returns a non-empty filtered list, so it stays null until then. The
     * back-key, delete and select-all paths check it for null before use.
     */
    private FavoritesAdapter adapter;

    // 数据源
    private ArrayList<ElementContentInfo> contents = new ArrayList<ElementContentInfo>();

    // 监听
    private ItemListener itemFocusListener = new ItemListener() {

        @Override
        public void onItemFocus(int position, View view) {

        }

        // Positions 0 to 4 are the first row of the five-column grid. A click there shows the
        // title bar, and a click on any later position hides it; the visibility checks skip
        // redundant show or hide calls.
        @Override
        public void onItemClick(int position, View view) {
            // 显示或隐藏标题
            if (position < 5) {
                if (!ViewUtil.isVisible(titleLayout)) {
                    ViewUtil.show(titleLayout);
                }
            } else {
                if (ViewUtil.isVisible(titleLayout)) {
                    ViewUtil.hide(titleLayout);
                }
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_me_favorites);

        firstLoad = true;

        titleLayout = findViewById(R.id.favority_title_layout);
        favoritesGrid = (ATVVerticalGridView)findViewById(R.id.favority_container);
        // Five columns match the position < 5 first-row test in itemFocusListener.
        favoritesGrid.setNumColumns(5);

        loadingImage = (ImageView)findViewById(R.id.loading_imageview);
        // Themes 0 and 1 each pick a loading animation; any other theme value leaves the image the
        // layout supplies.
        if (ThemeStyle.theme == 0) {
        	loadingImage.setImageResource(R.drawable.animation_loading);
		} else if (ThemeStyle.theme == 1) {
			loadingImage.setImageResource(R.drawable.animation_loading_red);
		}

        rootLayout = findViewById(R.id.rl_root);
        ThemeBackgroundUtil.getInstance().applyThemeBackground(rootLayout);

        deleteButton = (TextView)findViewById(R.id.atv_favority_delete);
        ViewUtil.setFocusable(deleteButton, false);
        allButton = (TextView)findViewById(R.id.atv_favority_all);
        confirmButton = (TextView)findViewById(R.id.atv_favority_delete_confrim);
        deleteButton.setOnFocusChangeListener(this);
        deleteButton.setOnClickListener(this);
        // Draws the unfocused icon before any focus event arrives, since onFocusChange only runs
        // once focus actually moves.
        updateDeleteIcon(false);
        allButton.setOnClickListener(this);
        allButton.setOnFocusChangeListener(this);

        confirmButton.setOnClickListener(this);
        confirmButton.setOnFocusChangeListener(this);

        ViewUtil.requestFocusSafely(favoritesGrid);
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so the bounds are set explicitly here
     * to a dp_24 square each time the icon is swapped.
     */
    private void updateDeleteIcon(boolean isFocused) {
        int iconId = isFocused ? R.mipmap.atv_history_delete_focus :
                R.mipmap.atv_history_delete_normal;
        Drawable drawable = ContextCompat.getDrawable(this, iconId);
        drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_24), getResources().getDimensionPixelOffset(R.dimen.dp_24));
        deleteButton.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user gets no load at all, and the flags are left untouched until a later
        // resume while logged in.
        if (SharedSettings.getInstance().isUserLoggedIn()) {
            // 首次进入或收藏内容有变化时再拉取数据
            if (firstLoad || favoritesChanged) {
                // Both flags are cleared before the task starts, so a change flagged while the
                // load runs triggers another load on the next resume.
                firstLoad = false;
                favoritesChanged = false;
                // The grid is hidden and the spinner started here. LoadFavoritesTask always stops
                // the spinner, but it shows the grid again only when the response has items.
                favoritesGrid.setVisibility(View.GONE);
                AnimationUtil.startAnimation(loadingImage);
                if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadTask.cancel(true);
                }
                loadTask = null;
                loadTask = new LoadFavoritesTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled here so their results are not applied after the activity is
        // gone.
        cancelLoadTask();
        if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteTask.cancel(true);
        }
    }

    private void cancelLoadTask() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Descendant focus is blocked while the buttons are hidden and shown, then set back to
     * FOCUS_AFTER_DESCENDANTS, so grid cells cannot take focus mid-swap. Edit mode swaps delete
     * for the all and confirm buttons, and leaving it reverses that.
     */
    private void setEditMode(boolean isEdit) {
        favoritesGrid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (isEdit) {
            ViewUtil.hide(deleteButton);
            ViewUtil.show(allButton);
            ViewUtil.show(confirmButton);
        } else {
            ViewUtil.show(deleteButton);
            ViewUtil.hide(allButton);
            ViewUtil.hide(confirmButton);
        }
        favoritesGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 编辑模式下返回键退出编辑模式
                    if (adapter != null && adapter.selectionMode) {
                        setEditMode(false);
                        adapter.setSelectionMode(false, "payload");
                        return true;
                    }
                    break;

                default:
                    break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // The search key opens the search screen, but the event still goes on to super, so
                // the normal dispatch also sees it.
                case KeyEvent.KEYCODE_SEARCH:
                    ActivityLauncher.launchActivity(MeActivityFavorites.this, XMSearchActivity.class);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atv_favority_delete:// 开启编辑模式
                if (adapter != null && adapter.getItemCount() > 0) {// 只有数据不为空时才开启编辑模式
                    setEditMode(true);
                    adapter.setSelectionMode(true, "payload");// 刷新adapter

                }
                // Focus is asked for on confirm whether or not edit mode was entered.
                confirmButton.requestFocus();// confirm删除按钮获焦
                break;
            case R.id.atv_favority_all:// 全选或者全取消
                if (adapter != null && adapter.getItemCount() > 0) {// 只有数据不为空时才全选或者全取消
                    // 值为0表示选中，1表示未选中
                    Iterator<Map.Entry<Integer, Integer>> iterator = adapter.selectedMap.entrySet().iterator();
                    boolean hasUnselected = false;
                    while (iterator.hasNext()) {
                        if (iterator.next().getValue() == 1) {
                            hasUnselected = true;
                            break;
                        }
                    }
                    if (hasUnselected) {
                        // 全选
                        for (int index = 0; index < adapter.items.size(); index++) {
                            adapter.selectedMap.put(index, 0);
                        }
                    } else {
                        // 清空选择
                        for (int index = 0; index < adapter.items.size(); index++) {
                            adapter.selectedMap.put(index, 1);
                        }
                    }
                    // Every row is notified with the same "payload" marker used when selection
                    // mode is toggled.
                    adapter.notifyItemRangeChanged(0, adapter.items.size(), "payload");
                }
                break;
            case R.id.atv_favority_delete_confrim:// 删除选择的收藏
                // 有选中项才执行删除
                int selectItemNums = 0;
                // 如果删除的项目数量>0，则表示执行删除操作
                for (Map.Entry<Integer, Integer> me : adapter.selectedMap.entrySet()) {
                    if (me.getValue() == 0) {
                        selectItemNums++;
                    }
                }
                if (selectItemNums > 0) {
                    // A delete still running is cancelled before a new one starts for the current
                    // selection.
                    if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
                        deleteTask.cancel(true);
                    }
                    deleteTask = null;
                    deleteTask = new DeleteFavoritesTask();
                    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    // focus改变时执行
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each button swaps between focused and normal oval backgrounds, and the delete button
        // also swaps its icon through updateDeleteIcon.
        switch (v.getId()) {
            case R.id.atv_favority_delete:
                if (hasFocus) {
                    updateDeleteIcon(hasFocus);
                    deleteButton.setBackgroundResource(R.mipmap.atv_oval_btn_focus);
                } else {
                    updateDeleteIcon(false);
                    deleteButton.setBackgroundResource(R.mipmap.atv_oval_btn_normal);
                }
                break;
            case R.id.atv_favority_all:
                if (hasFocus) {
                    allButton.setBackgroundResource(R.mipmap.atv_oval_btn_focus);
                } else {
                    allButton.setBackgroundResource(R.mipmap.atv_oval_btn_normal);
                }
                break;
            case R.id.atv_favority_delete_confrim:
                if (hasFocus) {
                    confirmButton.setBackgroundResource(R.mipmap.atv_oval_btn_focus);
                } else {
                    confirmButton.setBackgroundResource(R.mipmap.atv_oval_btn_normal);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpFromFirstRow() {
        if (deleteButton.getVisibility() == View.VISIBLE && deleteButton != null) {
            ViewUtil.requestFocusSafely(deleteButton);
        } else if (confirmButton.getVisibility() == View.VISIBLE && confirmButton != null) {
            confirmButton.requestFocus();
        }

    }

    @Override
    public void onRightFromRowEnd(final int position) {
        if(favoritesGrid != null){
            // Posting the scroll makes it run after the current event handling finishes, instead
            // of during it.
            favoritesGrid.post(new Runnable() {
                @Override
                public void run() {
                    favoritesGrid.scrollToPosition(position);
                }
            });
        }
    }

    // 加载收藏列表异步任务
    final class LoadFavoritesTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // INVISIBLE keeps the button's space in the layout. It becomes visible only if a
            // non-empty list arrives.
            deleteButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            APIXMediaRecord recordAPI = new APIXMediaRecord();
            // Runs off the main thread. The untyped result is cast to ReturnDefaultElement in
            // onPostExecute.
            return recordAPI.getFavorites("vod", 0, -1);
        }

        @Override
        protected void onPostExecute(Object result) {
            // With a null response, only the spinner is stopped: the grid stays hidden and delete
            // stays invisible.
            ReturnDefaultElement favoritsResponse = (ReturnDefaultElement)result;
            AnimationUtil.stopAnimation(loadingImage);
            if (favoritsResponse != null) {
                // When the token check handles the result code, nothing more is shown.
                if (TokenCheckUtils.handleErrorCode(favoritsResponse.resultCode, MeActivityFavorites.this)) {
                    // 被挤提
                    return;
                }
                if (favoritsResponse != null && favoritsResponse.contents != null && !favoritsResponse.contents.isEmpty()) {
                    ViewUtil.show(favoritesGrid);

                    //过滤掉不显示的
                    ArrayList<ElementContentInfo> filterList = new ArrayList<ElementContentInfo>();

                    // Drops items whose name is null or empty and refills the response list in the
                    // original order. Example: names "A", "", "B" give a two-item list "A", "B".
                    for (ElementContentInfo info : favoritsResponse.contents) {
                        if (!TextUtils.isEmpty(info.name)) {
                            filterList.add(info);
                        }
                    }
                    favoritsResponse.contents.clear();
                    favoritsResponse.contents.addAll(filterList);

                    contents = favoritsResponse.contents;
                    if (!contents.isEmpty()) {
                        deleteButton.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on every load. Its listener is this activity,
                        // so the onUpFromFirstRow and onRightFromRowEnd callbacks land here.
                        adapter = new FavoritesAdapter(MeActivityFavorites.this, contents);
                        adapter.listener = MeActivityFavorites.this;
                        adapter.showProgress = false;
                        favoritesGrid.setAdapter(adapter);
                        super.onPostExecute(result);
                        return;
                    }
                }
            }
        }
    }

    // 删除收藏异步任务
    final class DeleteFavoritesTask extends AsyncTask {
        /**
         * Copy of the selection taken on the main thread before the background work starts.
         */
        Map<Integer, Integer> selected;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copied on the main thread before the request starts, so later changes to selectedMap
            // do not alter which ids are sent.
            selected = new HashMap<>(adapter.selectedMap);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // 从后台删除收藏
            APIXMediaRecord recordAPI = new APIXMediaRecord();
            // 拼装要移走的contentids
            String contentIds = "";
            // Joins the contentId of every entry marked 0 with commas; the HashMap's iteration
            // order decides the sequence. Example: keys 2 and 4 with ids 11 and 37 give "11,37".
            for (Map.Entry<Integer, Integer> me : selected.entrySet()) {
                if (me.getValue() == 0) {
                    // Keys are positions in adapter.items, so that list must keep its order
                    // between the copy in onPreExecute and this lookup.
                    String id = String.valueOf(adapter.items.get(me.getKey()).contentId);
                    if (TextUtils.isEmpty(contentIds)) {
                        contentIds = id;
                    } else {
                        contentIds = contentIds + "," + id;
                    }
                }
            }
            return recordAPI.actionFavorites("vod", contentIds, 0);
        }

        @Override
        protected void onPostExecute(Object result) {
            ReturnDefaultElement historysResponse = (ReturnDefaultElement)result;
            if (historysResponse != null) {
                if (TokenCheckUtils.handleErrorCode(historysResponse.resultCode, MeActivityFavorites.this)) {
                    // 被挤提
                    return;
                }
                // Only a result code of 0 counts as success. Any other code leaves edit mode and
                // the selection as they were.
                if (historysResponse.resultCode == 0) {
                    // 删除成功，从adapter中删除
                    MePage.historyStale = true;
                    favoritesChanged = true;
                    setEditMode(false);
                    Logger.debug("Favorites", "remove==>" + adapter.getSelectedItems().size());
                    // The selected items are read and removed from contents before
                    // setSelectionMode(false, null) runs.
                    contents.removeAll(adapter.getSelectedItems());
                    Logger.debug("Favorites", "mContents==>" + contents.size());
                    adapter.setSelectionMode(false, null);
                    // 用剩余的收藏刷新adapter
                    ArrayList<ElementContentInfo> temp = new ArrayList<ElementContentInfo>();
                    temp.addAll(contents);
                    adapter.items.clear();
                    Logger.debug("MeFavoritesAdapter", "list size:" + contents.size());
                    Logger.debug("MeFavoritesAdapter", "temp size:" + temp.size());
                    adapter.items.addAll(temp);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            super.onPostExecute(result);
        }

    }
}
