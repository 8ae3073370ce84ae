/*
 * Feeds a RecyclerView grid of one category's content items, using horizontal posters when there
 * are 3 columns and vertical posters for any other column count. The constructor and appendPage
 * copy incoming items into the adapter's own list and recompute pageCount, which is the number of
 * grid rows, from the item and column counts. Binding stores each item's position as its view id
 * and makes the adapter its click, focus and key listener, so onClick, onFocusChange and onKey
 * index items by that id. Pressing Down inside a window near the end of the loaded items posts a
 * next-page request to handler, and appendPage adds a page and records its number in curPage.
 */
package mn.ralvivo.tv.vod.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import java.util.Iterator;

import mn.ralvivo.tv.callback.ItemListener;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;

public final class CategoryContentAdapter extends RecyclerView.Adapter
  implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener
{
  private Context context;
  private ArrayList <ElementContentInfo> items;
  public Handler handler;
  /**
   * Upper bound on page numbers: onKey requests page curPage + 1 only while it is below maxCount.
   */
  private int maxCount;
  private String listId;
  /**
   * Rows in the grid, the item count divided by columns and rounded up.
   */
  private int pageCount;
  public ItemListener listener;
  private int columns;
  /**
   * Number of the most recently appended page, starting at 0 for the items given to the
   * constructor.
   */
  private int curPage = 0;
  
  /**
   * Cached item count used by the focus rules in onBindViewHolder. Only the constructor and
   * appendPage update it.
   */
  private int itemCount = 0;
  
  public CategoryContentAdapter(Context paramContext, ArrayList<ElementContentInfo> paramArrayList, int paramInt, String paramString, int maxCount)
  {
    this.context = paramContext;
    this.items = new ArrayList <ElementContentInfo>();
    addItems(paramArrayList);
    this.listId = paramString;
    this.maxCount = maxCount;
    this.columns = paramInt;
    this.itemCount = this.items.size();
    // Rounds up: 10 items in 4 columns gives 2 with remainder 2, so pageCount is 3. A column count
    // of 0 throws ArithmeticException here.
    this.pageCount = (this.itemCount / paramInt);
    if (this.itemCount % paramInt > 0) {
      this.pageCount += 1;
    }
  }
  
  /**
   * Builds fresh objects holding only the eight fields below, so later edits to the caller's
   * elements do not reach the adapter, and other fields keep their defaults.
   */
  private void addItems(ArrayList <ElementContentInfo> paramArrayList)
  {
    Iterator localIterator = paramArrayList.iterator();
    for (;;)
    {
      if (!localIterator.hasNext()) {
        return;
      }
      ElementContentInfo source = (ElementContentInfo)localIterator.next();
      ElementContentInfo copy = new ElementContentInfo();
      copy.name = source.name;
      copy.poster = source.poster;
      copy.vPoster = source.vPoster;
      copy.hPosterTV = source.hPosterTV;
      copy.vPosterTV = source.vPosterTV;
      copy.contentId = source.contentId;
      copy.templateModel = source.templateModel;
      copy.isLock = source.isLock;
      this.items.add(copy);
    }
  }
  
  public final void appendPage(int paramInt, ArrayList<ElementContentInfo> paramArrayList)
  {
    // Takes the old size before adding so the insert notice covers only new positions: 30 existing
    // plus 12 appended notifies the range starting at 30 with 12 items.
    int i = this.items.size();
    this.curPage = paramInt;
    addItems(paramArrayList);
    this.itemCount = this.items.size();
    this.pageCount = (this.itemCount / this.columns);
    if (this.itemCount % this.columns > 0) {
      this.pageCount += 1;
    }
    // Only the new rows are bound. Rows already on screen keep the focus-down ids they were given
    // with the older itemCount until they are bound again.
    notifyItemRangeInserted(i, this.items.size() - i);
  }
  
  @Override
  public final int getItemCount()
  {
    if (this.items == null) {
      return 0;
    }
    return this.items.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    CategoryHolder localCategoryHolder = (CategoryHolder)paramViewHolder;
    localCategoryHolder.name.setText(this.items.get(paramInt).name);
    String str;
    ElementContentInfo localElementContentInfo;
    // Three columns takes hPosterTV, falling back to poster. Other counts take vPosterTV, then
    // vPoster, then poster, each with a placeholder sized for its layout.
    if (this.columns == 3)
    {
      localElementContentInfo = this.items.get(paramInt);
      if (!TextUtils.isEmpty(localElementContentInfo.hPosterTV)) {
        str = localElementContentInfo.hPosterTV;
      } else {
        str = localElementContentInfo.poster;
      }
      ImageLoader.getInstance();
      ImageLoader.loadImage(localCategoryHolder.poster, str, R.mipmap.atv_default_420x236, this.context);
    }
    else
    {
      localElementContentInfo = this.items.get(paramInt);
      if (!TextUtils.isEmpty(localElementContentInfo.vPosterTV)) {
        str = localElementContentInfo.vPosterTV;
      } else if (!TextUtils.isEmpty(localElementContentInfo.vPoster)) {
        str = localElementContentInfo.vPoster;
      } else {
        str = localElementContentInfo.poster;
      }
      ImageLoader.getInstance();
      
      ImageLoader.loadImage(localCategoryHolder.poster, str, R.mipmap.atv_default_274x365, this.context);
    }
    // findViewById gives null when a layout has no lock view, so the icon is only toggled where it
    // exists.
    if ((localCategoryHolder.lockIcon != null) && (localElementContentInfo != null)){
	      if (localElementContentInfo.isLock == true) {
	        ViewUtil.show(localCategoryHolder.lockIcon);
	      } else {
	        ViewUtil.hide(localCategoryHolder.lockIcon);
	      }
    }
    localCategoryHolder.itemView.setTag(localCategoryHolder);
    // The position doubles as the view id. onClick, onFocusChange and onKey use it as an index
    // into items, and the focus rules below target other items by position.
    localCategoryHolder.itemView.setId(paramInt);
    localCategoryHolder.itemView.setOnFocusChangeListener(this);
    localCategoryHolder.itemView.setOnClickListener(this);
    localCategoryHolder.itemView.setOnKeyListener(this);
    // In the first row, Up points at the item itself, which keeps focus inside the grid. The other
    // rows fall back to default focus search.
    boolean upFocus = paramInt < this.columns ? true : false;
	if (upFocus)
		localCategoryHolder.itemView.setNextFocusUpId(localCategoryHolder.itemView
				.getId());
	else
		localCategoryHolder.itemView.setNextFocusUpId(View.NO_ID);
	// Items in the last, incomplete row send downward focus to the last item
	if ((paramInt + columns >= itemCount)
				&& ((paramInt / columns) + 1 != pageCount)) {
			// With 10 items in 4 columns (pageCount 3), position 6 gives 6+4 >= 10 on row 1, which
			// is not the last row, so Down targets id 9. Position 9 sits on row 2, the last row,
			// so it gets NO_ID.
			localCategoryHolder.itemView
					.setNextFocusDownId(itemCount-1);
		} else {
			localCategoryHolder.itemView.setNextFocusDownId(View.NO_ID);
		}
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The id is the bound position, so it picks the item shown in this view.
    ElementContentInfo localElementContentInfo = this.items.get(paramView.getId());
    ActivityLauncher.openVodDetail(this.context, localElementContentInfo.contentId, localElementContentInfo.name);
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    // The view type is ignored, so the column count alone chooses the layout for every item.
    if (this.columns == 3) {
      return new CategoryHolder(View.inflate(this.context, R.layout.vod_category_content_horizontal_item, null));
    }
    return new CategoryHolder(View.inflate(this.context, R.layout.vod_category_content_vertical_item, null));
  }
  
  @Override
  public final void onFocusChange(View paramView, boolean hasFocus)
  {
  	// The holder was attached as the tag during binding.
  	CategoryHolder localCategoryHolder = (CategoryHolder) paramView.getTag();
	if (hasFocus) {
		// A focused item shows its name on up to two lines without an ellipsis. Losing focus
		// returns it to one line cut at the end.
		localCategoryHolder.name.setSingleLine(false);
		localCategoryHolder.name.setMaxLines(2);
		localCategoryHolder.name.setEllipsize(null);
		ViewAnimUtils.pulse(paramView);
		if (listener != null) {
			items.get(paramView.getId());
			// Gaining focus is reported through onItemClick and losing focus through onItemFocus,
			// both with the position id.
			listener.onItemClick(paramView.getId(), paramView);
		}
	} else {
		localCategoryHolder.name.setSingleLine(true);
		localCategoryHolder.name
				.setEllipsize(TextUtils.TruncateAt.END);
		ViewAnimUtils.reversePulse(paramView);
		if (listener != null) {
			items.get(paramView.getId());
			listener.onItemFocus(paramView.getId(), paramView);
		}
	}
  }

  @Override
  public final boolean onKey(View paramView, int keyCode, KeyEvent paramKeyEvent)
  {
    // Only key-down events act, so one press triggers one page request, not two.
    if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP) {
      return false;
    }
    int id = paramView.getId();
    switch (keyCode) {
    default: 
      break;
    case KeyEvent.KEYCODE_DPAD_DOWN: {
    	
        int size= this.items.size();
        
        Logger.debug("morgan", "size==>"+String.valueOf(size));
        Logger.debug("morgan", "viewId==>"+String.valueOf(id));
        Logger.debug("morgan", "mMaxCount==>"+this.maxCount);
        Logger.debug("morgan", "mCurPage==>"+this.curPage);
      
        // Moving down near the end of the loaded items asks the handler for the next page
        if (this.columns == 3)
        {
          // A page is requested when Down is pressed inside a window that scales with the next
          // page number, and only while fewer than maxCount pages are loaded. curPage 0 gives
          // 30..32 and curPage 1 gives 60..64. handler must be set before this point, because it
          // is used without a null check.
          if ((id >= (this.curPage + 1) * 30 ) && (id <= (this.curPage + 1) * 32 ) && (this.curPage + 1 < maxCount))
          {
            // A message with what 3 carries the requested page number in arg1 and the list id in
            // obj.
            Message localMessage = new Message();
            localMessage.what = 3;
            localMessage.arg1 =this.curPage + 1;
            localMessage.obj = this.listId;
            this.handler.sendMessage(localMessage);
            Logger.debug("morgan", "get new page==>"+localMessage.arg1);
          }
        } else
        {
        	// Any column count other than 3 uses a wider window: 30..34 for curPage 0, 60..68 for
        	// curPage 1.
        	if ((id >= (this.curPage + 1) * 30 ) && (id <= (this.curPage + 1) * 34 ) && (this.curPage + 1 < maxCount))
        	{
        	Message localMessage = new Message();
        	localMessage.what = 3;
        	localMessage.arg1 = this.curPage + 1;
        	localMessage.obj = this.listId;
        	this.handler.sendMessage(localMessage);
          }
        }
    }
    }
    // Always returns false, so the grid's own Down navigation still runs after a page request.
    return false;
  }
  
  /**
   * Holds the poster, name and optional lock icon, and the same holder class serves both layouts.
   */
  final class CategoryHolder
    extends RecyclerView.ViewHolder
  {
    protected  ImageView lockIcon;
    protected ImageView poster;
	protected TextView name;
    
    public CategoryHolder(View paramView)
    {
      super(paramView);
      this.poster = ((ImageView)paramView.findViewById(R.id.category_item_poster));
      this.name = ((TextView)paramView.findViewById(R.id.category_item_name));
      this.lockIcon = ((ImageView)paramView.findViewById(R.id.category_item_right_lock));
    }
  }
}
