/*
 * Lists a content item's trailers in a horizontal grid within a detail page section and starts
 * playback when one is clicked. The constructor keeps the trailer list from the list item, and
 * bind attaches an adapter over it. Each bound item view stores its position as its view id and
 * uses the section as focus and click listener. On click, every trailer becomes an episode of a
 * new content object, which is handed to the player along with the clicked position.
 */
package mn.ralvivo.tv.vod.detail;

import android.app.Activity;
import android.content.Context;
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
import com.tellato.xmedia.elements.ElementEpisodeInfo;

import java.util.ArrayList;
import java.util.Iterator;

import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public final class TrailerSection
  extends DetailPresenter
{
  private ArrayList<ElementContentInfo.TrailerInfo> trailers;
  private TrailerAdapter trailerAdapter;
  private ATVHorizontalGridView trailerGrid;
  
  public TrailerSection(Activity paramActivity, Context paramContext, View paramView, ATVVodDetailActivity.ListItem paramListItem, Handler paramHandler)
  {
    super(paramActivity, paramContext, paramView, paramListItem, paramHandler);
    // The grid, the adapter count and onClick all read this same list.
    this.trailers = paramListItem.defaultElement.contentInfo.trailers;
  }
  
  @Override
  protected final void bind()
  {
    ViewUtil.show(this.itemView);
    // Each bind call makes a new adapter and sets it on the grid, replacing any earlier one.
    this.trailerAdapter = new TrailerAdapter();
    this.trailerGrid = ((ATVHorizontalGridView)this.itemView.findViewById(R.id.vod_detail_trailers_gridview));
    this.trailerGrid.setAdapter(this.trailerAdapter);
  }
  
  final class TrailerHolder
    extends RecyclerView.ViewHolder
  {
    protected TextView name;
    protected ImageView poster;
    
    public TrailerHolder(View paramView)
    {
      super(paramView);
      this.poster = ((ImageView)paramView.findViewById(R.id.vod_detail_hori_item_poster));
      this.name = ((TextView)paramView.findViewById(R.id.vod_detail_hori_item_name));
    }
  }
  
  public final class TrailerAdapter
    extends RecyclerView.Adapter
  {
    public TrailerAdapter() {}
    
    @Override
    public final int getItemCount()
    {
      // One grid cell per trailer.
      return TrailerSection.this.trailers.size();
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
    	TrailerSection.TrailerHolder localTrailerHolder = (TrailerSection.TrailerHolder) paramViewHolder;
	      ElementContentInfo.TrailerInfo localTrailerInfo = TrailerSection.this.trailers.get(paramInt);
	      String str;
	      // Both branches take poster, so the image url is always the trailer's poster, and
	      // ImageLoader handles an empty value.
	      if (TextUtils.isEmpty(localTrailerInfo.poster)) {
	        str = localTrailerInfo.poster;
	      } else {
	        str = localTrailerInfo.poster;
	      }
	      ImageLoader.getInstance();
	      ImageLoader.loadImage(localTrailerHolder.poster, str, R.mipmap.atv_default_420x236, TrailerSection.this.context);
	      localTrailerHolder.itemView.setTag(localTrailerHolder);
	      // The position becomes the view id that onClick passes to the player.
	      localTrailerHolder.itemView.setId(paramInt);
	      localTrailerHolder.itemView.setOnFocusChangeListener(TrailerSection.this);
	      localTrailerHolder.itemView.setOnClickListener(TrailerSection.this);
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      // Uses the same horizontal item layout as the screenshot section.
      return TrailerSection.this.new TrailerHolder(View.inflate(TrailerSection.this.context, R.layout.activity_vod_detail_horizontal_item, null));
    }
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Each click rebuilds the episode list from every trailer, in list order, so episode positions
    // line up with grid positions.
    ElementContentInfo localContent = new ElementContentInfo();
    ArrayList <ElementEpisodeInfo> localList = new ArrayList <ElementEpisodeInfo>();
    Iterator localIterator = this.trailers.iterator();
    for (;;)
    {
      if (!localIterator.hasNext())
      {
        // After the last trailer, the content is given the episodes, a progress of "0" and an
        // empty name. It is then played under the section item's contentId.
        localContent.episodes = localList;
        localContent.playProgress = "0";
        localContent.name = "";
        ActivityLauncher.playContent(this.context, this.item.contentId, localContent.name, localContent, paramView.getId(), "", "");
        return;
      }
      ElementContentInfo.TrailerInfo localTrailerInfo = (ElementContentInfo.TrailerInfo)localIterator.next();
      ElementEpisodeInfo localEpisode = new ElementEpisodeInfo();
      // Each episode takes the trailer's assetId as its content id, plus its poster, and an empty
      // name.
      localEpisode.contentId = localTrailerInfo.assetId;
      localEpisode.name = "";
      localEpisode.poster = localTrailerInfo.poster;
      localList.add(localEpisode);
    }
  }
  
  @Override
  public final void onFocusChange(View paramView, boolean hasFocus)
  {
    TrailerHolder localTrailerHolder = (TrailerHolder)paramView.getTag();
    if (hasFocus)
    {
      localTrailerHolder.name.setSelected(true);
      localTrailerHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      ViewAnimUtils.pulse(paramView);
      // Returns early so the focused item keeps its marquee and pulse. The lines after this undo
      // them when focus is lost.
      return;
    }
    localTrailerHolder.name.setSelected(false);
    localTrailerHolder.name.setEllipsize(null);
    ViewAnimUtils.reversePulse(paramView);
  }
  
  @Override
  public final boolean onKey(View paramView, int keyCode, KeyEvent paramKeyEvent)
  {
    // No key handling here, so default navigation applies.
    return false;
  }
}
