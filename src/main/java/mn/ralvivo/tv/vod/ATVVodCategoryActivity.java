/*
 * Shows a video-on-demand category as a menu of its subcategories on the left and a grid of their
 * contents on the right, for D-pad navigation on a TV. onCreate starts CategoryLoadTask for the
 * intent's categoryId, and its result fills categories and builds MenuAdapter, which focuses the
 * preselected entry. Focusing a menu item posts message 2 to messageHandler with a 500 ms delay.
 * messageHandler then runs ContentLoadTask, which fills contents and builds or extends a
 * CategoryContentAdapter in the 5-column or the 3-column grid. The fields horizontal,
 * selectedPosition and contentFocused are shared by the listeners and tasks, and they decide which
 * grid is used and how focus moves between the menu and the grid.
 */
package mn.ralvivo.tv.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementCategoryInfo;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.FontUtil;
import mn.ralvivo.tv.callback.ItemListener;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.view.ATVVerticalGridView;
import mn.ralvivo.tv.vod.detail.CategoryContentAdapter;

/**
 * Vod's CategoryActivity of tv version.
 */
public class ATVVodCategoryActivity extends BaseActivity {

    /**
     * Set to this in onCreate and used as the Context by the inner listeners, tasks and adapters.
     */
    private Activity activity;
    /**
     * Parent category id from the intent, queried by CategoryLoadTask to get the subcategory list.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Replaced in onCreate by the "categoryIdSelect" extra, then compared with each subcategory id
     * in populateMenu to pick the menu item that gets focus first.
     */
    private String selectedCategoryId = "";

    /**
     * True when the focused category's style equals "horizontal". It selects horizontalContentGrid
     * (3 columns) over contentGrid (5 columns) in key handling, the top-bar threshold and
     * populateContents.
     */
    private boolean horizontal;
    private View rootLayout;
    private View topLayout;
    private TextView subNameText;
    private TextView mainNameText;
    private TextView countText;
    private LinearLayout loadLayout;
    private ImageView loadImage;
    private ImageView loadingImage;
    private View menuLayout;
    private ATVVerticalGridView menuList;
    /**
     * Name of the menu category whose content was last requested, shown in subNameText followed by
     * a colon.
     */
    private String currentCategoryName = "";
    private ATVVerticalGridView contentGrid;
    private ATVVerticalGridView horizontalContentGrid;

    private MenuAdapter menuAdapter;
    private CategoryContentAdapter contentAdapter;
    /**
     * Subcategories in menu order; a menu item's view id equals its index here because
     * onBindViewHolder sets it.
     */
    private ArrayList<ElementCategoryInfo> categories;
    /**
     * Reused list that holds only the most recent page returned by ContentLoadTask, cleared before
     * each fill.
     */
    private ArrayList<ElementContentInfo> contents;

    private CategoryLoadTask categoryTask;
    private ContentLoadTask contentTask;

    /**
     * Adapter position of the menu item whose content was last requested, -1 until a menu item
     * gains focus. Focus changes compare against it to avoid reloading the same category.
     */
    private int selectedPosition = -1;
    /**
     * True after DPAD_RIGHT moves focus from the menu into a grid; the menu item's blur styling
     * reads it to keep the active category highlighted.
     */
    private boolean contentFocused = false;

    // search key opens the search screen
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    ActivityLauncher.launchActivity(this, XMSearchActivity.class);
                    break;
            }
        }
        // The event still reaches the default dispatch after the search screen is launched.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_category);

        activity = this;

        // All three extras are read here, before any task starts, because the tasks and
        // populateMenu use them.
        categoryId = this.getIntent().getStringExtra("categoryId");
        categoryName = this.getIntent().getStringExtra("categoryName");
        selectedCategoryId = this.getIntent().getStringExtra("categoryIdSelect");

        rootLayout = findViewById(R.id.rl_vod_category);

        topLayout = findViewById(R.id.vod_category_top_layout);
        countText = (TextView) this.findViewById(R.id.vod_category_top_count);
        subNameText = (TextView) this.findViewById(R.id.vod_category_top_sub_name);
        mainNameText = (TextView) this.findViewById(R.id.vod_category_top_main_name);
        loadLayout = (LinearLayout) this.findViewById(R.id.vod_category_load_layout);
        loadImage = (ImageView) this.findViewById(R.id.vod_category_load_image);
        ThemeBackgroundUtil.getInstance().applyThemeBackground(rootLayout);
        // Theme 0 and theme 1 each choose a loading animation drawable; any other theme keeps the
        // layout's own image.
        if (ThemeStyle.theme == 0) {
            loadImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadImage.setImageResource(R.drawable.animation_loading_red);
        }
        loadingImage = (ImageView) findViewById(R.id.vod_category_loading_imageview);
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }
        menuList = (ATVVerticalGridView) this.findViewById(R.id.vod_category_menu_list);
        contentGrid = (ATVVerticalGridView) this.findViewById(R.id.vod_content_recyclerview);
        // The column counts 5 and 3 match the modulus checks in onKeyDown and the column counts
        // passed to CategoryContentAdapter.
        contentGrid.setNumColumns(5);
        horizontalContentGrid = (ATVVerticalGridView) this.findViewById(R.id.vod_content_horizontal_recyclerview);
        horizontalContentGrid.setNumColumns(3);
        menuLayout = findViewById(R.id.vod_category_menu_layout);
        // Alpha 128 out of 255 makes the menu background about half transparent.
        menuLayout.getBackground().setAlpha(128);

        // The full loading layout stays visible until CategoryLoadTask returns a usable category
        // list.
        ViewUtil.show(loadLayout);
        AnimationUtil.startAnimation(loadImage);

        if (categoryTask != null && categoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            categoryTask.cancel(true);
        }
        categoryTask = new CategoryLoadTask();
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing on the serial executor.
        categoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{categoryId});

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so results that arrive
        // after destroy don't touch the views.
        if (categoryTask != null && categoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            categoryTask.cancel(true);
        }
        if (contentTask != null && contentTask.getStatus() == AsyncTask.Status.RUNNING) {
            contentTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        // Looks for focus inside whichever content grid is visible; a null result means focus is
        // in the menu or nowhere in the grid.
        View view = (ViewUtil.isVisible(contentGrid) ? contentGrid : horizontalContentGrid).findFocus();
        if (view != null) {
            // While a grid holds focus, the menu blocks its descendants so ordinary focus search
            // cannot jump into it; only the branches below reopen it.
            menuList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The focused view's id is taken as its grid position. In the 5-column grid id 10
                // gives 10 % 5 == 0, the first column, so LEFT returns to the menu; id 11 stays
                // inside the grid.
                if ((view != null && view.getId() % 5 == 0 && !this.horizontal) || (view != null && view.getId() % 3 == 0 && this.horizontal)) {

                    contentFocused = false;

                    menuList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    // With no menu item focused yet, focus goes back to the first menu item.
                    if (this.selectedPosition == -1) {
                        this.selectedPosition = 0;
                    }
                    menuList.scrollToPosition(this.selectedPosition);
                    // The view holder can be null when the item isn't laid out yet; the key is
                    // then consumed without moving focus.
                    RecyclerView.ViewHolder viewHolder = menuList.findViewHolderForAdapterPosition(selectedPosition);
                    if (viewHolder != null) {
                        ViewUtil.requestFocusSafely(viewHolder.itemView);
                    }
                    return true;
                }
                break;
            // BACK from the grid returns focus to the menu instead of leaving the screen; BACK
            // pressed while in the menu falls through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (view != null) {

                    contentFocused = false;

                    menuList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    if (this.selectedPosition == -1) {
                        this.selectedPosition = 0;
                    }
                    menuList.scrollToPosition(this.selectedPosition);
                    RecyclerView.ViewHolder viewHolder = menuList.findViewHolderForAdapterPosition(selectedPosition);
                    if (viewHolder != null) {
                        ViewUtil.requestFocusSafely(viewHolder.itemView);
                    }
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on the thread that creates the activity. The content adapters are given this handler in
     * populateContents so they can post page requests here.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            String categoryId;
            int page;
            // what 1 does nothing. what 2 loads page 0 of the category id in obj, and what 3 loads
            // page arg1 of that category.
            switch (message.what) {
                case 1:
                    break;
                case 2:
                    categoryId = (String) message.obj;
                    page = 0;

                    // Cancelling the running load ensures that only the newest request's result
                    // reaches onPostExecute.
                    if (contentTask != null && contentTask.getStatus() == AsyncTask.Status.RUNNING) {
                        contentTask.cancel(true);
                    }
                    Logger.debug("kobe", "page==>" + page);

                    contentTask = new ContentLoadTask();
                    // The page is set before execute because doInBackground reads it on the worker
                    // thread.
                    contentTask.page = page;
                    contentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{categoryId});
                    break;
                case 3:
                    categoryId = (String) message.obj;
                    page = message.arg1;

                    if (contentTask != null && contentTask.getStatus() == AsyncTask.Status.RUNNING) {
                        contentTask.cancel(true);
                    }
                    Logger.debug("kobe", "page==>" + page);

                    contentTask = new ContentLoadTask();
                    contentTask.page = page;
                    contentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{categoryId});
                    break;
            }
        }
    };

    // menu item focus styling and category switching
    private View.OnFocusChangeListener menuFocusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            TextView nameText = (TextView) v.findViewById(R.id.vod_category_menu_name);
            if (hasFocus) {
                // A TextView marquee scrolls only while the view is selected, which is why
                // setSelected comes with MARQUEE ellipsizing.
                nameText.setSelected(true);//marquee
                nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                nameText.setTextColor(ContextCompat.getColor(activity, R.color.color_eeeeee));
                // Bold 폰트 적용

                FontUtil.getInstance().setBoldFont(activity, nameText);

                if (ThemeStyle.theme == 0 || ThemeStyle.theme == 1) {
                    nameText.setBackgroundResource(R.mipmap.atv_settings_item_bg);
                }

                // Refocusing the category whose content is already requested, such as after LEFT
                // from the grid, restyles the item but skips the reload.
                if (selectedPosition == v.getId()) return;
                if (!ViewUtil.isVisible(loadingImage)) {
                    AnimationUtil.startAnimation(loadingImage);
                }

                // Both grids and the top bar stay hidden until ContentLoadTask shows the one that
                // matches the new category.
                ViewUtil.hide(contentGrid);
                ViewUtil.hide(horizontalContentGrid);
                ViewUtil.hide(topLayout);
                currentCategoryName = categories.get(v.getId()).categoryName;
                selectedPosition = v.getId();
                // horizontal is reset first so that a category whose style is not "horizontal"
                // always gets the 5-column grid.
                horizontal = false;

                if (categories != null && !categories.isEmpty() && categories.get(v.getId()).style.equals("horizontal")) {
                    horizontal = true;
                }

                // Debounce: removeMessages drops any request still pending, so scrolling through
                // several items faster than 500 ms apart loads only the item where focus rests.
                // selectedPosition and horizontal still change at once.
                Message message = new Message();
                message.what = 2;
                message.obj = categories.get(v.getId()).categoryId;
                messageHandler.removeMessages(2);
                messageHandler.sendMessageDelayed(message, 500);
            } else {
                nameText.setSelected(false);//end marquee
                nameText.setEllipsize(null);

                // When focus left the menu for the grid, the item keeps the accent colour and the
                // bold font to mark the active category. Otherwise it loses its background and
                // goes back to the regular font.
                if (contentFocused) {
                    nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                    nameText.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));

                    // Bold 폰트 적용
                    FontUtil.getInstance().setBoldFont(activity, nameText);
                } else {
                    nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                    // 폰트 regular 적용
                    FontUtil.getInstance().setRegularFont(activity, nameText);
                }
            }
        }
    };

    // menu key listener
    private View.OnKeyListener menuKeyListener = new View.OnKeyListener() {
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            // Any key pressed in the menu clears contentFocused; only the DPAD_RIGHT path sets it
            // again.
            contentFocused = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP on the first item and DOWN on the last are consumed so focus cannot leave
                    // the menu list.
                    if (v.getId() == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (v.getId() == categories.size() - 1) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT is consumed while the target grid is hidden (content still loading) or
                    // has no children, so focus stays in the menu.
                    if (horizontal) {
                        if (!ViewUtil.isVisible(horizontalContentGrid) || horizontalContentGrid.getChildCount() == 0) {
                            return true;
                        }
                    } else {
                        if (!ViewUtil.isVisible(contentGrid) || contentGrid.getChildCount() == 0) {
                            return true;
                        }
                    }
                    // This is set before focus moves because the menu item's blur, fired during
                    // the focus request, reads it to choose the highlighted style.
                    contentFocused = true;
                    ATVVerticalGridView contentView;
                    if (horizontal) {
                        // populateContents blocks the grid's descendants, so they are unblocked
                        // here before focus can enter, and the grid is scrolled back to the top.
                        horizontalContentGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        horizontalContentGrid.scrollToPosition(0);
                        contentView = horizontalContentGrid;
                    } else {
                        contentGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        contentGrid.scrollToPosition(0);
                        contentView = contentGrid;
                    }
                    // Focuses the layout manager's first attached child of the chosen grid.
                    ViewUtil.requestFocusSafely(contentView.getLayoutManager().getChildAt(0));
                    break;
            }
            // Keys not consumed above also continue to the default focus handling.
            return false;
        }
    };

    // shows the top bar while the first row of contents is reached
    private ItemListener contentItemListener = new ItemListener() {
        @Override
        public final void onItemFocus(int position, View v) {

        }

        @Override
        public final void onItemClick(int position, View v) {
            // The top bar shows only for the first 5 positions of the 5-column grid (one row) or
            // the first 6 of the 3-column grid (two rows). For example, position 4 shows it and
            // position 5 hides it in the 5-column grid.
            if (position < (horizontal ? 6 : 5)) {
                if (!ViewUtil.isVisible(topLayout)) {
                    ViewUtil.show(topLayout);
                }
            } else {
                if (ViewUtil.isVisible(topLayout)) {
                    ViewUtil.hide(topLayout);
                }
            }
        }
    };

    // category async load task
    final class CategoryLoadTask extends AsyncTask {
        /**
         * Raw AsyncTask: the parameters arrive as the String[] built in onCreate, holding the
         * parent category id.
         */
        @Override
        protected final Object doInBackground(Object[] parameters) {
            String[] params = (String[]) parameters;
            if (isCancelled()) {
                return null;
            } else {
                APIXMediaVod vodSet = new APIXMediaVod();
                // Blocking query on the worker thread for the subcategories of the "vod" type
                // under the given id.
                return vodSet.queryCategoryListByID("vod", params[0]);
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            ReturnDefaultElement response = (ReturnDefaultElement) result;

            // A cancelled task only removes the loading layout and stops its animation, leaving
            // the menu empty.
            if (isCancelled()) {
                ViewUtil.hide(loadLayout);
                AnimationUtil.stopAnimation(loadImage);
                return;
            }

            // handleErrorCode returns true for a result code it has handled; in that case, or with
            // a null or empty list, the menu isn't built and the loading layout stays visible.
            if (response != null && !TokenCheckUtils.handleErrorCode(response.resultCode, activity) && response.categorys != null && !response.categorys.isEmpty()) {
                ViewUtil.hide(loadLayout);
                AnimationUtil.stopAnimation(loadImage);

                // A name passed in the intent takes priority; the server's category name is used
                // only when the intent gave none.
                if (TextUtils.isEmpty(categoryName)) {
                    categoryName = response.categoryName;
                }
                if (categories == null) {
                    categories = new ArrayList<ElementCategoryInfo>();
                }
                // Cleared and refilled in place so MenuAdapter, which reads this field, sees the
                // new list.
                categories.clear();
                categories.addAll(response.categorys);
                populateMenu();
            }
        }

        /**
         * Builds the menu, picks the first category whose id equals selectedCategoryId (or index 0
         * when none matches), then scrolls to that item and focuses it. When focus lands,
         * menuFocusListener posts the delayed content load for that category.
         */
        private void populateMenu() {
            menuAdapter = new MenuAdapter();
            menuList.setAdapter(menuAdapter);
            int navigateToPosition = 0;
            boolean showPlay = false;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).categoryId.equals(selectedCategoryId)) {
                    showPlay = true;
                    navigateToPosition = i;
                    break;
                }
            }
            if (!showPlay) {
                navigateToPosition = 0;
            }

            horizontal = false;
            // Set here from the initial category's style so that key handling matches the grid
            // before the first content load.
            if (categories != null && !categories.isEmpty() && categories.get(navigateToPosition).style.equals("horizontal")) {
                horizontal = true;
            }
            menuList.scrollToPosition(navigateToPosition);
            View focus = menuList.getLayoutManager().findViewByPosition(navigateToPosition);
            ViewUtil.requestFocusSafely(focus);
        }
    }

    // content async load task
    final class ContentLoadTask extends AsyncTask {
        /**
         * Category id recorded in doInBackground and handed to a new CategoryContentAdapter.
         */
        private String queriedCategoryId;
        /**
         * Zero-based page number: page 0 builds a fresh adapter and later pages are appended to
         * the existing one.
         */
        public int page = 0;

        @Override
        protected final Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            } else {
                APIXMediaVod vodSet = new APIXMediaVod();
                this.queriedCategoryId = ((String[]) params)[0];
                // Requests 60 items of the given page for the category in params[0].
                return vodSet.queryCategoryContentList(60, this.page, "vod", ((String[]) params)[0]);
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            ReturnDefaultElement response = (ReturnDefaultElement) result;

            // A cancelled task, null response or missing content list is ignored, leaving the
            // loading animation running.
            if (isCancelled() || response == null || response.contents == null) {
                return;
            }

            if (TokenCheckUtils.handleErrorCode(response.resultCode, activity)) {
                return;
            }

            AnimationUtil.stopAnimation(loadingImage);
            Logger.debug("kobe", "result.contents==>" + response.contents.size());
            Logger.debug("kobe", "result.pageCount==>" + response.pageCount);

            // Created on first use, then cleared so that it holds only this page's items.
            if (contents == null) {
                contents = new ArrayList<ElementContentInfo>();
            }
            contents.clear();
            contents.addAll(response.contents);

            this.populateContents(this.page, this.queriedCategoryId, response.pageCount);
        }

        /**
         * Writes the header texts, then shows the page in the grid chosen by horizontal. The
         * header shows totalPages followed by the vod_category_part string.
         */
        private void populateContents(int page, String categoryId, int totalPages) {
            subNameText.setText(currentCategoryName + ":");
            countText.setText(totalPages + " " + activity.getString(R.string.vod_category_part));
            mainNameText.setText(categoryName);

            if (horizontal) {
                // A page after 0 relies on the adapter built by an earlier page-0 result for this
                // grid.
                if (page != 0) {
                    contentAdapter.appendPage(page, contents);
                } else {
                    contentAdapter = new CategoryContentAdapter(activity, contents, 3, categoryId, totalPages);
                    horizontalContentGrid.setAdapter(contentAdapter);
                    contentAdapter.handler = messageHandler;
                    contentAdapter.listener = contentItemListener;
                    // The new grid blocks focus for its items so loading does not take focus from
                    // the menu; DPAD_RIGHT in the menu unblocks it.
                    horizontalContentGrid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtil.show(horizontalContentGrid);
                }
            } else {
                if (page != 0) {
                    contentAdapter.appendPage(page, contents);
                } else {
                    // The column count 5 here, like 3 above, matches the grid's setNumColumns
                    // value.
                    contentAdapter = new CategoryContentAdapter(activity, contents, 5, categoryId, totalPages);
                    contentGrid.setAdapter(contentAdapter);
                    contentAdapter.handler = messageHandler;
                    contentAdapter.listener = contentItemListener;
                    contentGrid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtil.show(contentGrid);
                }
            }
            ViewUtil.show(topLayout);
        }
    }

    // adapter for the category menu
    final class MenuAdapter extends RecyclerView.Adapter {
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; RecyclerView attaches the item when it lays it out.
            View itemView = View.inflate(activity, R.layout.vod_category_menu_item, null);
            return new MenuViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuViewHolder viewHolder = (MenuViewHolder) holder;
            ElementCategoryInfo category = categories.get(position);
            viewHolder.nameText.setText(category.categoryName);
            // The item view id is set to the adapter position; the focus and key listeners use it
            // as the index into categories and as the menu position.
            viewHolder.itemView.setId(position);
            viewHolder.itemView.setOnFocusChangeListener(menuFocusListener);
            viewHolder.itemView.setOnKeyListener(menuKeyListener);
        }

        @Override
        public final int getItemCount() {
            // categories is already filled when this adapter is created in populateMenu.
            return categories.size();
        }

        final class MenuViewHolder extends RecyclerView.ViewHolder {
            protected TextView nameText;

            public MenuViewHolder(View itemView) {
                super(itemView);
                // Made focusable so the D-pad can land on each menu row and trigger
                // menuFocusListener.
                itemView.setFocusable(true);
                nameText = (TextView) itemView.findViewById(R.id.vod_category_menu_name);
            }
        }
    }
}
