/*
 * Holds direct references to the child views of one recommendation tile. They are looked up once,
 * when the holder is created, so the grid's binding and focus code and the preview player can
 * show, hide and fill them without searching again. The fields are public and are read and changed
 * from outside this class.
 */
package mn.ralvivo.tv.home.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.view.OTTSurfaceView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public OTTSurfaceView surfaceView;
    public ImageView leftCorner;
    public ImageView rightCorner;
    public ImageView lockIcon;
    public TextView rightText;
    public View durationLayout;
    public View textLayout;
    public TextView title;
    public TextView subtitle;
    public TextView viewsTime;
    public ImageView thumbnail;
    public TextView duration;

    /**
     * Each field takes the view with its id from the inflated item layout. A view whose type
     * differs from its field's type makes the cast throw ClassCastException here, and an id that
     * is absent from the layout leaves that field null.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);

        this.thumbnail = (ImageView)itemView.findViewById(R.id.atv_default_item_image);
        this.surfaceView = (OTTSurfaceView)itemView.findViewById(R.id.atv_default_item_surfaceview);
        this.leftCorner = (ImageView)itemView.findViewById(R.id.atv_default_item_leftcorner);
        this.rightCorner = (ImageView)itemView.findViewById(R.id.atv_default_item_rightcorner);
        this.lockIcon = (ImageView)itemView.findViewById(R.id.atv_default_item_right_lock);
        this.rightText = (TextView)itemView.findViewById(R.id.atv_default_item_righttext);
        this.durationLayout = itemView.findViewById(R.id.atv_default_item_duration_layout);
        this.duration = (TextView)itemView.findViewById(R.id.atv_default_item_duration);
        this.textLayout = itemView.findViewById(R.id.atv_default_item_text_layout);
        this.title = (TextView)itemView.findViewById(R.id.atv_default_item_maintitle);
        this.subtitle = (TextView)itemView.findViewById(R.id.atv_default_item_subtitle);
        this.viewsTime = (TextView)itemView.findViewById(R.id.atv_default_item_viewstime);
    }

}
