/*
 * Shows the recommended titles of a detail page as a horizontal grid and opens a new detail screen
 * for the one clicked. bind attaches a RecommendAdapter to the grid. Each bound item view carries
 * its position as view id and its holder as tag: onClick uses the id to pick the content, and
 * onFocusChange uses the tag to reach the name view.
 */
package mn.ralvivo.tv.vod.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public final class VodRecommendPage extends DetailPresenter {
  /**
   * Read directly by the adapter; an adapter position, an item view id and an index into this list
   * are the same number.
   */
  private ArrayList<ElementContentInfo> contents;
  private ATVHorizontalGridView gridView;
  private RecommendAdapter adapter;

  public VodRecommendPage(Activity activity, Context context, View itemView, ATVVodDetailActivity.ListItem item, Handler handler) {
    super(activity, context, itemView, item, handler);
    this.contents = item.defaultElement.contents;
  }

  final class RecommendHolder extends RecyclerView.ViewHolder {
    protected ImageView poster, lockIcon;
    protected TextView name;

    public RecommendHolder(View view) {
      super(view);
      this.poster = (ImageView) view.findViewById(R.id.category_item_poster);
      this.name = (TextView) view.findViewById(R.id.category_item_name);
      this.lockIcon = (ImageView) view.findViewById(R.id.category_item_right_lock);
    }
  }

  public final class RecommendAdapter extends RecyclerView.Adapter<RecommendHolder> {
    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      // Inflated without a parent, so the grid supplies the layout params.
      return new RecommendHolder(View.inflate(context, R.layout.vod_category_content_vertical_item, null));
    }

    @Override
    public void onBindViewHolder(RecommendHolder holder, int i) {
      ElementContentInfo content = contents.get(i);

      holder.name.setText(content.name);
      updateLockIcon(holder, content);

      String posterUrl = null;
      // Poster choice falls back in order: vPosterTV, then vPoster, then poster. For example, an
      // empty vPosterTV with a set vPoster uses vPoster.
      if(!TextUtils.isEmpty(content.vPosterTV)) {
        posterUrl = content.vPosterTV;
      } else if(!TextUtils.isEmpty(content.vPoster)) {
        posterUrl = content.vPoster;
      } else {
        posterUrl = content.poster;
      }
      ImageLoader.getInstance().loadImage(holder.poster, posterUrl, R.mipmap.atv_default_274x365, context);

      // Set on every bind, so a recycled view always carries the id and holder of its current
      // position.
      holder.itemView.setTag(holder);
      holder.itemView.setId(i);
      holder.itemView.setOnFocusChangeListener(VodRecommendPage.this);
      holder.itemView.setOnClickListener(VodRecommendPage.this);
    }

    @Override
    public int getItemCount() {
      return contents.size();
    }
  }

  /**
   * Does nothing when the item layout has no lock icon or the content is null.
   */
  public static void updateLockIcon(RecommendHolder holder, ElementContentInfo content) {
    if (holder.lockIcon == null || content == null) return;
    if (content.isLock) {
      ViewUtil.show(holder.lockIcon);
    } else {
      ViewUtil.hide(holder.lockIcon);
    }
  }

  @Override
  protected final void bind() {
    ViewUtil.show(itemView);
    // A new adapter is built on every bind, so the grid reflects contents as they are now.
    adapter = new RecommendAdapter();
    gridView = (ATVHorizontalGridView) itemView.findViewById(R.id.vod_detail_recomand_gridview);
    gridView.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    // The clicked view's id is its adapter position, giving the matching recommendation.
    ElementContentInfo recomandContent = contents.get(v.getId());
    Intent intent = new Intent();
    intent.putExtra("contentId", recomandContent.contentId);
    intent.putExtra("contentName", recomandContent.name);
    intent.setClass(activity, ATVVodDetailActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    RecommendHolder holder = (RecommendHolder) v.getTag();
    // The focused item scrolls its name as a marquee and pulses; losing focus stops the marquee
    // and reverses the pulse.
    if(hasFocus) {
      holder.name.setSelected(true);
      holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      ViewAnimUtils.pulse(v);
    } else {
      holder.name.setSelected(false);
      holder.name.setEllipsize(null);
      ViewAnimUtils.reversePulse(v);
    }
  }
}
