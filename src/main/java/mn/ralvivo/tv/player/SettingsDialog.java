/*
 * Shows a settings menu as a stack of pages inside a dialog. The constructor builds one
 * SettingsMenu per page class. The page on top of a stack of page types has its items copied into
 * a shared list, which a RecyclerView adapter renders. Pages call openGroup to push a child page,
 * remembering the row that was clicked, and openPage to refresh the page already shown. The Back
 * key pops the stack and restores the parent's title, items and scroll row. The items list, both
 * stacks and scrollPosition are shared by the dialog and its adapter and must change together.
 */
package mn.ralvivo.tv.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementHelpInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mn.ralvivo.tv.dialog.BaseSettingsDialog;
import mn.ralvivo.tv.settings.menu.HelpSettings;
import mn.ralvivo.tv.settings.menu.LanguageSettings;
import mn.ralvivo.tv.settings.menu.MainSettings;
import mn.ralvivo.tv.settings.menu.ParentalLockSettings;
import mn.ralvivo.tv.settings.menu.SettingsMenu;
import mn.ralvivo.tv.settings.menu.StyleSettings;
import mn.ralvivo.tv.settings.menu.TermsSettings;
import mn.ralvivo.tv.settings.menu.VideoSettings;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public class SettingsDialog extends BaseSettingsDialog implements SettingsMenu.Listener {

    private static final String TAG = "a";

    /**
     * Looked up by exact runtime class in findPage, so only the first page of a given class is
     * ever reached.
     */
    private List<SettingsMenu> pages = new ArrayList<>();

    /**
     * The same list object is kept and refilled, so the adapter always reads the current page
     * through this field.
     */
    private ArrayList<SettingsItem> items;

    private SettingsAdapter adapter;

    ATVVerticalGridView gridView;

    /**
     * Type of each open page, oldest first; the last entry is the page on screen.
     */
    private LinkedList<Type> pageStack = new LinkedList<>();

    /**
     * Row index clicked in the parent page for each pushed child page. It holds one entry fewer
     * than pageStack, because the main page is pushed without one.
     */
    private LinkedList<Integer> indexStack = new LinkedList<>();

    /**
     * Read by the posted scroll Runnable after the list reloads: 0 for a new page, or the saved
     * row when going back.
     */
    int scrollPosition = 0;

    private TextView titleView;

    private Activity activity;

    public SettingsDialog(Activity activity, Context context) {
        super(context);
        this.activity = activity;

        pages.add(new MainSettings(this.context, this));
        pages.add(new LanguageSettings(this.context, this));
        pages.add(new StyleSettings(this.context, this));
        pages.add(new VideoSettings(this.context, this));
        pages.add(new ParentalLockSettings(this.activity, this.context, this));
        pages.add(new HelpSettings(this.context, this));
        pages.add(new TermsSettings(this.context, this));

        // Items are loaded before the adapter is created, so getItemCount has a non-null list from
        // the start.
        loadPageItems(MainSettings.class);
        // The main page sits at the bottom of the stack, and Back on it leaves the stack empty.
        pageStack.add(MainSettings.class);

        titleView = (TextView) findViewById(R.id.atv_settings_title);

        gridView = (ATVVerticalGridView) findViewById(R.id.atv_settings_gridView);
        // Focus starts in the grid so the D-pad moves through the rows at once.
        gridView.requestFocus();
        adapter = new SettingsAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Replaces the shared items with the given page's items. An unknown class leaves the list as
     * it was.
     */
    private void loadPageItems(Type cls) {
        SettingsMenu menu = findPage(cls);
        if (menu != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(menu.getItems());
        }
    }

    /**
     * Compares classes with ==, so a subclass of the requested class does not match. Returns null
     * when no page has that exact class.
     */
    private SettingsMenu findPage(Type cls) {
        for (SettingsMenu menu : pages) {
            if (menu.getClass() == cls) {
                return menu;
            }
        }
        return null;
    }

    private void showPageTitle(Type cls) {
        SettingsMenu menu = findPage(cls);
        if (menu != null) {
            titleView.setText(menu.getTitle());
        }
    }

    /**
     * Pushes a child page. For example, clicking row 3 on the main page to open LanguageSettings
     * leaves pageStack as [Main, Language] and indexStack as [3], and Back later scrolls the main
     * page to row 3.
     */
    @Override
    public final void openGroup(int groupIndex, Type target) {
        Log.d(TAG, "NextPage: " + target.toString());

        SettingsMenu menu = findPage(target);
        // An unknown page or a page with no items changes nothing, so the user never lands on an
        // empty list.
        if (menu == null) {
            return;
        }

        if (menu.getItems().size() == 0) {
            return;
        }

        pageStack.add(target);

        indexStack.add(groupIndex);

        scrollPosition = 0;

        showPageTitle(target);

        loadPageItems(target);
        adapter.notifyDataSetChanged();
        // Posted so the scroll runs after the layout pass that notifyDataSetChanged triggers;
        // scrolling at once would act on the old rows.
        gridView.post(new Runnable() {
            @Override
            public final void run() {
                gridView.scrollToPosition(scrollPosition);
            }
        });
    }

    /**
     * This replaces the items in place without touching the stacks or the title, so back still
     * pops the current stack top. Only the page shown, the stack top, is reloaded.
     */
    @Override
    public final void openPage(Type target) {
        SettingsMenu menu = findPage(target);
        if (menu != null && pageStack.peekLast() == target) {
            items.clear();
            items.addAll(menu.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Caches the four child views of one settings row so binding does not search the layout again.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {
        private View textLayout;

        private TextView titleView;

        private TextView subtitleView;

        private ImageView selectIcon;

        ItemViewHolder(View v) {
            super(v);
            textLayout = v.findViewById(R.id.atv_settings_item_text_layout);
            titleView = (TextView) v.findViewById(R.id.atv_settings_item_title);
            subtitleView = (TextView) v.findViewById(R.id.atv_settings_item_subtitle);
            selectIcon = (ImageView) v.findViewById(R.id.atv_settings_item_select);
        }
    }

    /**
     * Plain data for one row, filled in by the pages. targetType names the page that handles the
     * row's click, and a checkType of ParentalLockSettings.class makes the row show an on/off
     * subtitle.
     */
    public static final class SettingsItem {
        public String title = "";

        /**
         * onClick routes the click to the page of exactly this class; null or an unknown class
         * means the click does nothing.
         */
        public Type targetType;

        public Type checkType;

        public String subtitle;

        public String subtitle2;

        public String subtitle3;

        public String subtitle4;

        public String detail = "";

        public String summary = "";

        public String tooltip;

        public boolean indented = false;

        public ElementHelpInfo helpInfo;

        /**
         * Row height in pixels: 96 on full-HD displays, 64 otherwise. onBindViewHolder applies it
         * as the row view's height.
         */
        public int rowHeight = DisplayMetricsUtil.isFullHd() ? 96 : 64;

        public String hint;

        public boolean selected = false;

        public boolean checked = false;

    }

    /**
     * Each bound row view registers this adapter as its click, focus and key listener, so all row
     * input passes through these three methods.
     */
    public final class SettingsAdapter extends RecyclerView.Adapter
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        @SuppressLint("InflateParams")
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent; onBindViewHolder replaces the layout params on every
            // bind.
            return new ItemViewHolder(inflater.inflate(R.layout.atv_dialog_settings_item, null));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder v, int postion) {
            ItemViewHolder holder = (ItemViewHolder) v;
            SettingsItem item = items.get(postion);

            holder.titleView.setText(item.title);

            if (item.selected) {
                ViewUtil.show(holder.selectIcon);
            } else {
                ViewUtil.hide(holder.selectIcon);
            }

            // Holders are recycled, so the subtitle is hidden first; otherwise a subtitle from the
            // row previously bound here would stay visible.
            ViewUtil.hide(holder.subtitleView);

            if (item.checkType == ParentalLockSettings.class) {
                // Ensures the static preferences are initialised before the static isUserLoggedIn
                // reads them.
                SharedSettings.getInstance();
                if (SharedSettings.isUserLoggedIn()) {
                    holder.subtitleView.setText(item.checked ? context.getString(R.string.settings_on) : context.getString(R.string.settings_off));
                    ViewUtil.show(holder.subtitleView);
                } else {
                    ViewUtil.hide(holder.subtitleView);
                }
            }

            // The four subtitles are checked in order, each overwriting the last, so the last
            // non-empty one wins. With subtitle and subtitle3 both set, subtitle3 is shown. Any of
            // them also replaces the on/off text.
            if (!TextUtils.isEmpty(item.subtitle)) {
                holder.subtitleView.setText(item.subtitle);
                ViewUtil.show(holder.subtitleView);
            }

            if (!TextUtils.isEmpty(item.subtitle2)) {
                holder.subtitleView.setText(item.subtitle2);
                ViewUtil.show(holder.subtitleView);
            }

            if (!TextUtils.isEmpty(item.subtitle3)) {
                holder.subtitleView.setText(item.subtitle3);
                ViewUtil.show(holder.subtitleView);
            }

            if (!TextUtils.isEmpty(item.subtitle4)) {
                holder.subtitleView.setText(item.subtitle4);
                ViewUtil.show(holder.subtitleView);
            }

            RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) holder.textLayout.getLayoutParams();
            // Indented rows start their text at dp_64 rather than dp_32.
            textLp.leftMargin = item.indented ? context.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_64) : context.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_32);
            holder.textLayout.setLayoutParams(textLp);

            holder.itemView.setFocusable(true);
            holder.itemView.setClickable(true);
            holder.itemView.setOnFocusChangeListener(this);
            holder.itemView.setOnClickListener(this);
            // The view id carries the adapter position, which onClick uses to index items. This
            // relies on the list not changing between bind and click.
            holder.itemView.setId(postion);
            holder.itemView.setOnKeyListener(this);

            // Rows are 720 px wide on full-HD displays, 480 px otherwise.
            int width = DisplayMetricsUtil.isFullHd() ? 720 : 480;
            int height = item.rowHeight;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                view.setBackgroundResource(R.mipmap.atv_settings_item_bg);
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }
        }

        @Override
        public final void onClick(View view) {
            // Maps the clicked view back to its item through the position stored as the view id.
            int index = view.getId();
            SettingsItem item = items.get(index);
            SettingsMenu menu = findPage(item.targetType);
            if (menu != null) {
                menu.onItemClick(view, item);
            }
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events are handled, so each press acts once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Nothing is left to pop, so the key is left to the dialog.
                    if (pageStack.size() <= 0) {
                        return false;
                    }
                    // The page being left is told before it is popped.
                    findPage(pageStack.getLast()).onBack();
                    pageStack.removeLast();
                    // Empty when the main page itself is popped, since it was pushed without an
                    // index.
                    if (indexStack.size() > 0) {
                        scrollPosition = indexStack.removeLast();
                    }
                    // For example, with pageStack [Main, Video] and indexStack [2], Back pops
                    // Video, reloads Main, scrolls to row 2 and consumes the key. A second Back
                    // empties the stack and returns false, so the key is not consumed here.
                    if (pageStack.size() > 0) {
                        showPageTitle(pageStack.getLast());
                        loadPageItems(pageStack.getLast());
                        adapter.notifyDataSetChanged();
                        gridView.post(new Runnable() {
                            @Override
                            public final void run() {
                                gridView.scrollToPosition(scrollPosition);
                            }
                        });
                        return true;
                    } else {
                        return false;
                    }
                default:
                    return false;
            }
        }
    }

}
