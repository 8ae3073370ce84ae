/*
 * Keeps references to the child views of one recommendation item layout, found once when the
 * holder is created so that binding code can reuse them instead of searching the view tree on
 * every bind.
 */
package mn.ralvivo.tv.home.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.view.OTTSurfaceView;

/**
 * Item holder.
 *
 */
public final class ItemHolder extends RecyclerView.ViewHolder {

	/**
	 * Item holder.
	 * @param view View.
	 */
	public ItemHolder(View view) {
		// Each field is found by id in the given item view. An id that the inflated layout lacks
		// leaves its field null, which DefaultPage.setLockIcon checks for rightLock before using
		// it.
		super(view);

		image = (ImageView) view.findViewById(R.id.atv_default_item_image);
		centerIcon = (ImageView) view.findViewById(R.id.atv_default_item_centericon);
		centerText = (TextView) view.findViewById(R.id.atv_default_item_centertext);
		shadowImage = (ImageView) view.findViewById(R.id.atv_default_item_image_shadow);		 
		textLayout = view.findViewById(R.id.atv_default_item_text_layout);

		mainTitle = (TextView) view.findViewById(R.id.atv_default_item_maintitle);
		subTitle = (TextView) view.findViewById(R.id.atv_default_item_subtitle);
		textIcon = (ImageView) view.findViewById(R.id.atv_default_item_text_icon);
		durationText = (TextView) view.findViewById(R.id.atv_default_item_text_duration);
		surfaceView = (OTTSurfaceView) view.findViewById(R.id.atv_default_item_surfaceview);
        adLayout = (RelativeLayout) view.findViewById(R.id.atv_default_item_ad);
    	leftCorner = (ImageView) view.findViewById(R.id.atv_default_item_left_corner);
    	rightCorner = (ImageView) view.findViewById(R.id.atv_default_item_right_corner);
    	rightLock = (ImageView) view.findViewById(R.id.atv_default_item_right_lock);
    	rightText = (TextView) view.findViewById(R.id.atv_default_item_right_text);
    	moreView = view.findViewById(R.id.atv_default_item_more);
    	scoreLayout = (LinearLayout) view.findViewById(R.id.atv_default_item_score_layout);
	}

	public ImageView image;
	public ImageView centerIcon;
	public TextView centerText;
	public ImageView shadowImage;
	public View textLayout;
	public TextView mainTitle;
	public TextView subTitle;
	public ImageView textIcon;
	public TextView durationText;
	public OTTSurfaceView surfaceView;
    public View moreView;
    public RelativeLayout adLayout;

    /**
     * Corner badge views for mark images; DefaultPage.setMark shows at most one of the two, chosen
     * by the item's markPosition.
     */
    public ImageView leftCorner;
    public ImageView rightCorner;
    /**
     * Lock indicator shown or hidden by DefaultPage.setLockIcon from the item's isLock flag.
     */
    public ImageView rightLock;
    public TextView rightText;

    public LinearLayout scoreLayout;
}
