/*
 * Shows one horizontal row of recommended items in a grid. The second tile is drawn wide, and when
 * the row belongs to a category the last tile becomes a link to that category. init must run
 * first, because it sets up the grid and adapter that refresh, show and release use. The adapter
 * reads the inherited items list and stores each tile's position as the tile's view id. onClick
 * reads that id back to pick the item or to spot the last tile, and focus, click and key events on
 * every tile go to the page itself.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementMenuInfo;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class HotPage extends DefaultPage {

  private ATVHorizontalGridView grid;
  private ItemAdapter adapter;

  public HotPage(PageContext homeContext, View view, Handler handler, MenuSection menuSection) {
    super(homeContext, view, handler, menuSection);
  }

  @Override
  protected final void init() {
    // The page view must be an ATVHorizontalGridView or the cast below throws; any old child views
    // are removed before the new adapter is attached.
    ViewUtil.show(view);
    grid = (ATVHorizontalGridView) view;

    adapter = new ItemAdapter();
    grid.removeAllViews();
    grid.setAdapter(adapter);
  }

  @Override
  protected final void refresh() {
    // Returns to the start of the row, then focuses the first child the layout manager holds.
    grid.scrollToPosition(0);
    ViewUtil.requestFocusSafely(grid.getLayoutManager().getChildAt(0));
  }

  @Override
  protected final void show() {
    // Scrolls to the last item and focuses it; findViewByPosition gives null when that position is
    // not laid out yet.
    grid.scrollToPosition(items.size() - 1);
    ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(items.size() - 1));
  }

  @Override
  protected final void release() {
    grid.scrollToPosition(0);
  }

  final class ItemAdapter extends RecyclerView.Adapter {

    private ItemAdapter() {
    }

    @Override public final int getItemCount() {
      return items.size();
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
      ItemHolder itemHolder = (ItemHolder) holder;
      // The view id carries the adapter position, which onClick uses to index items through
      // v.getId().
      itemHolder.itemView.setId(i);

      // This compares against the inherited itemCount, not items.size(); a last tile in a row
      // without a category is bound like any other tile.
      if (i == itemCount - 1) {
        // The last tile becomes a "more" link when the row belongs to a category.
        if (recommendInfo.categoryId != null && !recommendInfo.categoryId.isEmpty()) {
          itemHolder.moreView.setBackgroundResource(R.mipmap.recommend_content_v_more);
          ViewUtil.show(itemHolder.moreView);
        } else {
          ElementMenuInfo.MenuRecommendContentInfo info = items.get(i);

          String poster = info.vPoster;
          // Position 1 is the wide tile, so it takes info.poster and the 740x417 placeholder;
          // every other position uses vPoster and the 313x417 placeholder.
          if (i == 1) poster = info.poster;
          ImageLoader.getInstance().loadImage(itemHolder.image,
              poster, i == 1 ? R.mipmap.atv_default_740x417 : R.mipmap.atv_default_313x417, context);
          // Alpha 0 makes the shadow background fully transparent.
          itemHolder.shadowImage.setBackgroundColor(0x00000000);

          ViewUtil.show(itemHolder.textLayout);
          ViewUtil.show(itemHolder.mainTitle);
          itemHolder.mainTitle.setText(info.title);

          if (!TextUtils.isEmpty(info.subtitle)) {
            ViewUtil.show(itemHolder.subTitle);
            itemHolder.subTitle.setText(info.subtitle);
          } else {
            itemHolder.subTitle.setText("");
            ViewUtil.hide(itemHolder.subTitle);
          }

          if (!TextUtils.isEmpty(info.icon)) {
            // With an icon, both titles get 10 px left padding and 105 px (Full HD) or 70 px right
            // padding, which keeps the text clear of the icon; the else branch resets the padding
            // to 0 because holders are reused.
            itemHolder.mainTitle.setPadding(10, 0, DisplayMetricsUtil.isFullHd() ? 105 : 70, 0);
            itemHolder.subTitle.setPadding(10, 0, DisplayMetricsUtil.isFullHd() ? 105 : 70, 0);
            ViewUtil.show(itemHolder.textIcon);
            ImageLoader.getInstance().loadImageNoPlaceholder(itemHolder.textIcon, info.icon, context);
          } else {
            itemHolder.mainTitle.setPadding(0, 0, 0, 0);
            itemHolder.subTitle.setPadding(0, 0, 0, 0);
            ViewUtil.hide(itemHolder.textIcon);
          }

          setMark(itemHolder, info);
          setLockIcon(itemHolder, info);

          // An empty flag is written back into the item as "Y". Only the exact value "N" hides the
          // text block; any other value leaves it shown.
          if (TextUtils.isEmpty(info.isDisplayTitle)) {
            info.isDisplayTitle = "Y";
          }

          if (info.isDisplayTitle.equals("N")) {
            ViewUtil.hide(itemHolder.textLayout);
          }

          // The more view is hidden explicitly because a reused holder may have been the more
          // tile.
          ViewUtil.hide(itemHolder.moreView);
        }
      } else {
        ElementMenuInfo.MenuRecommendContentInfo info = items.get(i);

        String poster = info.vPoster;
        if (i == 1) poster = info.poster;
        ImageLoader.getInstance().loadImage(itemHolder.image,
            poster, i == 1 ? R.mipmap.atv_default_740x417 : R.mipmap.atv_default_313x417, context);
        itemHolder.shadowImage.setBackgroundColor(0x00000000);

        ViewUtil.show(itemHolder.textLayout);
        ViewUtil.show(itemHolder.mainTitle);
        itemHolder.mainTitle.setText(info.title);

        if (!TextUtils.isEmpty(info.subtitle)) {
          ViewUtil.show(itemHolder.subTitle);
          itemHolder.subTitle.setText(info.subtitle);
        } else {
          itemHolder.subTitle.setText("");
          ViewUtil.hide(itemHolder.subTitle);
        }

        if (!TextUtils.isEmpty(info.icon)) {
          itemHolder.mainTitle.setPadding(10, 0, DisplayMetricsUtil.isFullHd() ? 105 : 70, 0);
          itemHolder.subTitle.setPadding(10, 0, DisplayMetricsUtil.isFullHd() ? 105 : 70, 0);
          ViewUtil.show(itemHolder.textIcon);
          ImageLoader.getInstance().loadImageNoPlaceholder(itemHolder.textIcon, info.icon, context);
        } else {
          itemHolder.mainTitle.setPadding(0, 0, 0, 0);
          itemHolder.subTitle.setPadding(0, 0, 0, 0);
          ViewUtil.hide(itemHolder.textIcon);
        }

        setMark(itemHolder, info);
        setLockIcon(itemHolder, info);

        if (TextUtils.isEmpty(info.isDisplayTitle)) {
          info.isDisplayTitle = "Y";
        }

        if (info.isDisplayTitle.equals("N")) {
          ViewUtil.hide(itemHolder.textLayout);
        }

        ViewUtil.hide(itemHolder.moreView);
      }

      // Each setter replaces the listener set earlier, so binding a view again does not stack
      // handlers.
      itemHolder.itemView.setOnFocusChangeListener(HotPage.this);
      itemHolder.itemView.setOnClickListener(HotPage.this);
      itemHolder.itemView.setOnKeyListener(HotPage.this);

      // Example: on Full HD, position 1 is 755x365 and position 3 is 328x365; otherwise they are
      // 503x243 and 218x243.
      int w = i == 1 ? DisplayMetricsUtil.isFullHd() ? 755 : 503
          : DisplayMetricsUtil.isFullHd() ? 328 : 218;
      int h = DisplayMetricsUtil.isFullHd() ? 365 : 243;
      // Explicit params are needed because onCreateViewHolder inflates with no parent, which drops
      // the root layout params from the XML.
      itemHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
    }

    @Override @SuppressLint("InflateParams")
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflates without a root view, hence the lint suppression; the size is set in
      // onBindViewHolder.
      View view = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_default_item, null);
      return new ItemHolder(view);
    }
  }

  @Override
  public final void onClick(View v) {
    // In a category row, the last id opens the category list and a null parentCategoryId is passed
    // as "". Every other tile, and every tile in a row without a category, opens through
    // ContentOpener.
    if (recommendInfo.categoryId != null
        && !recommendInfo.categoryId.isEmpty()) {
      if (v.getId() == itemCount - 1) {
        ActivityLauncher.openVodCategory(homeContext.activity,
            recommendInfo.parentCategoryId == null ? "" : recommendInfo.parentCategoryId,
            "", recommendInfo.categoryId);
      } else {
        ElementMenuInfo.MenuRecommendContentInfo info = items.get(v.getId());
        ContentOpener opener = new ContentOpener();
        opener.open(homeContext, info);
      }
    } else {
      ElementMenuInfo.MenuRecommendContentInfo info = items.get(v.getId());
      ContentOpener opener = new ContentOpener();
      opener.open(homeContext, info);
    }
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    // Passes straight to the inherited focus handling.
    super.onFocusChange(v, hasFocus);
  }
}
