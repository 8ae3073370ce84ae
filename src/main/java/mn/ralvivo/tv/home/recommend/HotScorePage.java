/*
 * Shows a row of recommended items with star scores, drawing the second tile wide. init must run
 * first, because it sets up the grid and adapter that refresh, show and release rely on. Each
 * tile's view id is its position, which onClick uses to fetch the item and pass it to
 * ContentOpener.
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
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class HotScorePage extends DefaultPage {

  private ATVHorizontalGridView grid;
  private ItemAdapter adapter;

  public HotScorePage(PageContext homeContext, View view, Handler handler,
      MenuSection menuSection) {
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
      // The position is stored as the view id so onClick can look the item up again.
      itemHolder.itemView.setId(i);

      ElementMenuInfo.MenuRecommendContentInfo info = items.get(i);

      String poster = info.vPoster;
      // Position 1 is the wide tile, using info.poster with the 740x417 placeholder; other
      // positions use vPoster with the 313x417 placeholder.
      if (i == 1) poster = info.poster;
      ImageLoader.getInstance()
          .loadImage(itemHolder.image, poster,
              i == 1 ? R.mipmap.atv_default_740x417 : R.mipmap.atv_default_313x417, context);
      itemHolder.shadowImage.setBackgroundColor(0x00000000);

      ViewUtil.show(itemHolder.textLayout);
      ViewUtil.show(itemHolder.mainTitle);
      itemHolder.mainTitle.setText(info.title);
      // The subtitle and text icon are always hidden in this row; drawStars fills scoreLayout
      // instead.
      ViewUtil.hide(itemHolder.subTitle);

      ViewUtil.hide(itemHolder.textIcon);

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

      itemHolder.itemView.setOnFocusChangeListener(HotScorePage.this);
      itemHolder.itemView.setOnClickListener(HotScorePage.this);
      itemHolder.itemView.setOnKeyListener(HotScorePage.this);

      // Example: on Full HD, position 1 is 755x365 and other positions are 328x365; otherwise
      // 503x243 and 218x243.
      int w = i == 1 ? DisplayMetricsUtil.isFullHd() ? 755 : 503
          : DisplayMetricsUtil.isFullHd() ? 328 : 218;
      int h = DisplayMetricsUtil.isFullHd() ? 365 : 243;
      // Explicit params are needed because the item is inflated with no parent, so the XML root
      // params are not applied.
      itemHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
    }

    @Override @SuppressLint("InflateParams")
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_default_item, null);
      return new ItemHolder(view);
    }
  }

  @Override
  public final void onClick(View v) {
    // Every tile, the last one included, opens its item through ContentOpener.
    ElementMenuInfo.MenuRecommendContentInfo info = items.get(v.getId());
    ContentOpener opener = new ContentOpener();
    opener.open(homeContext, info);
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    super.onFocusChange(v, hasFocus);
  }
}
