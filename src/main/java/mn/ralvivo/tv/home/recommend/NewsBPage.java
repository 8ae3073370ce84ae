/*
 * Shows a row of large news tiles, each with a poster, trimmed titles and star scores. Play Store
 * items whose app is not installed get an extra label. init must run before refresh, show or
 * release, because it sets up the grid and adapter. Each tile's view id is its position, and its
 * tag combines the selected menu index, viewTag and that position. A click passes the whole list
 * and the clicked position to ContentOpener, then opens the clicked item.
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
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.PackageUtil;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class NewsBPage extends DefaultPage {

  private ATVHorizontalGridView grid;
  private ItemAdapter adapter;

  @SuppressLint("UseSparseArrays")
  public NewsBPage(PageContext homeContext, View view, Handler handler, MenuSection menuSection) {
    super(homeContext, view, handler, menuSection);
  }

  @Override
  protected final void init() {
    ViewUtil.show(view);
    grid = (ATVHorizontalGridView) view;

    adapter = new ItemAdapter();
    grid.removeAllViews();
    grid.setAdapter(adapter);
  }

  @Override
  protected final void refresh() {
    grid.scrollToPosition(0);
    // Returns to the start and focuses the first child the layout manager holds.
    ViewUtil.requestFocusSafely(grid.getLayoutManager().getChildAt(0));
  }

  @Override
  protected final void show() {
    grid.scrollToPosition(items.size() - 1);
    // Focuses the last item; findViewByPosition gives null when that position is not laid out.
    ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(items.size() - 1));
  }

  @Override
  protected final void release() {
    grid.scrollToPosition(0);
  }

  final class ItemAdapter extends RecyclerView.Adapter {

    private ItemAdapter() {
    }

    @Override
    public final int getItemCount() {
      return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
      ItemHolder itemHolder = (ItemHolder) holder;
      // The view id is the position, which onClick uses to index items.
      itemHolder.itemView.setId(i);
      // Example: with selectedIndex 0 at position 3, the tag is "0_" + viewTag + "_3".
      itemHolder.itemView.setTag(homeContext.selectedIndex + "_" + viewTag + "_" + i);

      ElementMenuInfo.MenuRecommendContentInfo info = items.get(i);
      ImageLoader.getInstance()
          .loadImage(itemHolder.image, info.poster, R.mipmap.atv_default_420x236, context);
      itemHolder.shadowImage.setBackgroundColor(0x00000000);

      // info.type must be non-null. The label appears only for "google_play" items whose app,
      // looked up through info.url, is not installed; otherwise it is cleared and hidden.
      if (info.type.equals("google_play") && !PackageUtil
          .isAppInstalled(homeContext.appContext, info.url)) {
        itemHolder.rightText.setText(homeContext.appContext.getString(R.string.googleplay));
        ViewUtil.show(itemHolder.rightText);
      } else {
        itemHolder.rightText.setText("");
        ViewUtil.hide(itemHolder.rightText);
      }

      ViewUtil.show(itemHolder.textLayout);
      // The trimmed title is written back into the item, so it must be non-null; mainTitle is
      // shown only when text remains.
      info.title = info.title.trim();
      ViewUtil.hide(itemHolder.mainTitle);
      if (!TextUtils.isEmpty(info.title)) {
        itemHolder.mainTitle.setText(info.title);
        ViewUtil.show(itemHolder.mainTitle);
      }

      // The subtitle is trimmed and stored back the same way; empty text is cleared so a reused
      // holder shows nothing stale.
      info.subtitle = info.subtitle.trim();
      ViewUtil.hide(itemHolder.subTitle);
      if (!TextUtils.isEmpty(info.subtitle)) {
        itemHolder.subTitle.setText(info.subtitle);
        ViewUtil.show(itemHolder.subTitle);
      } else {
        itemHolder.subTitle.setText("");
      }

      ViewUtil.hide(itemHolder.durationText);
      // Both titles being empty after trimming hides the whole text block.
      if (!ViewUtil.isVisible(itemHolder.mainTitle) && !ViewUtil.isVisible(itemHolder.subTitle)) {
        ViewUtil.hide(itemHolder.textLayout);
      }

      // Stars are drawn into scoreLayout for every tile in this row.
      drawStars(itemHolder.scoreLayout, info);
      setMark(itemHolder, info);
      setLockIcon(itemHolder, info);

      // An empty flag is stored back into the item as "Y"; only "N" hides the text block.
      if (TextUtils.isEmpty(info.isDisplayTitle)) {
        info.isDisplayTitle = "Y";
      }

      if (info.isDisplayTitle.equals("N")) {
        ViewUtil.hide(itemHolder.textLayout);
      }

      itemHolder.itemView.setOnFocusChangeListener(NewsBPage.this);
      itemHolder.itemView.setOnClickListener(NewsBPage.this);
      itemHolder.itemView.setOnKeyListener(NewsBPage.this);

      // Every tile is the same size: 772x435 on Full HD, otherwise 515x290.
      int w = DisplayMetricsUtil.isFullHd() ? 772 : 515;
      int h = DisplayMetricsUtil.isFullHd() ? 435 : 290;
      // Explicit params are needed because the item is inflated with no parent, which drops the
      // XML root params.
      itemHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
    }

    @Override
    @SuppressLint("InflateParams")
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(homeContext.appContext)
          .inflate(R.layout.atv_page_default_item, null);
      return new ItemHolder(view);
    }
  }

  @Override
  public final void onClick(View v) {
    ElementMenuInfo.MenuRecommendContentInfo info = items.get(v.getId());
    ContentOpener opener = new ContentOpener();
    // The opener first gets the full list and the clicked position, then is asked to open the
    // single item with the page context.
    opener.open("", info.title, 0, items, v.getId());

    opener.open(homeContext, info);
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    super.onFocusChange(v, hasFocus);
  }
}
