/*
 * Shows an ad banner section of the detail list as a horizontal grid of at most two clickable
 * images, taken from the row item's ad materials. The constructor trims the materials and decides
 * whether the row splits into two columns. bind then attaches an adapter whose item views register
 * this presenter as their focus, click and key listener. A click opens the material's link, and
 * focus scales the tile up or back down.
 */
package mn.ralvivo.tv.vod.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementMaterialsInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.google.WebLauncher;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public final class BannerPresenter extends DetailPresenter {
    private BannerAdapter adapter;
    private ATVHorizontalGridView gridView;
    private ArrayList<ElementMaterialsInfo> materials;
    /**
     * Set once in the constructor. The adapter and focus handler read it to choose half-width
     * tiles, the half-width placeholder and the larger focus zoom.
     */
    private boolean multiColumn = false;

    public BannerPresenter(Activity activity, Context context, View view, ATVVodDetailActivity.ListItem listItem, Handler handler) {
        super(activity, context, view, listItem, handler);
        // Keeps only the first two materials, and a list of two or fewer is used by reference as
        // is. Example: five materials give a two-entry list and multiColumn true, while one
        // material gives a single full-width tile.
        ArrayList<ElementMaterialsInfo> materials = listItem.adElement.adDetail.materials;
        if (materials.size() <= 2) {
            this.materials = materials;
        } else {
            this.materials = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                this.materials.add(materials.get(i));
            }
        }
        if (this.materials.size() > 1) {
            this.multiColumn = true;
        }
    }

    protected final void bind() {
        ViewUtil.show(this.itemView);
        this.adapter = new BannerAdapter();
        // The section view itself is the grid, so itemView must be an ATVHorizontalGridView or
        // this cast fails.
        this.gridView = (ATVHorizontalGridView) this.itemView;
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    public final void onClick(View view) {
        // onBindViewHolder set each item view's id to its adapter position, so the id indexes
        // straight into materials.
        ElementMaterialsInfo elementMaterialsInfo = this.materials.get(view.getId());
        WebLauncher.openUrl(this.context, elementMaterialsInfo.linkUrl);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // On focus the shadow is hidden and the tile grows from 1.0 to 1.05 (1.1 with two columns)
        // over 200 ms. Losing focus runs the same scale in reverse and shows the shadow again.
        ImageView shadowView = (ImageView) view.findViewById(R.id.vod_detail_banner_item_image_shadow);
        float scaleMultiple = 1.05f;
        if (hasFocus) {
            ViewUtil.hide(shadowView);
            if (this.multiColumn) {
                scaleMultiple = 1.1f;
            }
            ViewAnimUtils.animateScale(view, 1.0f, scaleMultiple, 1.0f, scaleMultiple, 200);
            return;
        }
        ViewUtil.show(shadowView);
        if (this.multiColumn) {
            scaleMultiple = 1.1f;
        }
        ViewAnimUtils.animateScale(view, scaleMultiple, 1.0f, scaleMultiple, 1.0f, 200);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the grid's default handling, such as moving focus.
        return false;
    }

    final class BannerHolder extends RecyclerView.ViewHolder {
        protected ImageView poster;
        protected ImageView shadow;

        public BannerHolder(View view) {
            super(view);
            this.poster = (ImageView) view.findViewById(R.id.vod_detail_banner_item_image);
            this.shadow = (ImageView) view.findViewById(R.id.vod_detail_banner_item_image_shadow);
        }
    }

    public final class BannerAdapter extends RecyclerView.Adapter {
        public final int getItemCount() {
            return BannerPresenter.this.materials.size();
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BannerHolder holder = (BannerHolder) viewHolder;
            // The id and tag are how the click and focus handlers find the material and holder for
            // a view.
            holder.itemView.setId(position);
            holder.itemView.setTag(holder);
            ElementMaterialsInfo info = BannerPresenter.this.materials.get(position);
            int defaultImage = BannerPresenter.this.multiColumn ? R.mipmap.atv_default_852x200 : R.mipmap.atv_default_1728x200;
            ImageLoader.getInstance().loadImage(holder.poster, info.url, defaultImage, BannerPresenter.this.context);
            holder.shadow.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setOnFocusChangeListener(BannerPresenter.this);
            holder.itemView.setOnClickListener(BannerPresenter.this);
            holder.itemView.setOnKeyListener(BannerPresenter.this);
            // Tile sizes are in pixels and depend on the screen. On full HD a single tile is 1743
            // by 200 and each of two tiles is 871 by 200; otherwise tiles are 1162 or 581 wide by
            // 133 high.
            int itemWidth = DisplayMetricsUtil.isFullHd() ? 1743 : 1162;
            if (BannerPresenter.this.multiColumn) {
                itemWidth = DisplayMetricsUtil.isFullHd() ? 871 : 581;
            }
            int height = DisplayMetricsUtil.isFullHd() ? 200 : 133;
            // This is needed because the item is inflated without a parent, so the layout file's
            // root size is not applied.
            holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, height));
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new BannerHolder(View.inflate(BannerPresenter.this.context, R.layout.activity_vod_detail_banner_item, null));
        }
    }
}
