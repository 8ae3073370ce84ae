/*
 * Full-screen dialog that lists the purchased cinema items for one content id in a five-column
 * grid. onCreate builds and themes the view, starts the loading animation and runs LoadCinemaTask
 * on the thread pool. The task fetches the list off the main thread, then on the main thread stops
 * the animation and hands the items to PurchasedCinemaAdapter. The adapter binds the poster, name
 * and time range of each cell and, on click, opens the detail page through ActivityLauncher.
 * cinemaList is the state the task writes and the adapter reads.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRalviVo;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public class CinemaPurchasedDialog extends Dialog {
    private static final String TAG = "b";
    private Activity activity;
    private View rootView;
    private ATVVerticalGridView cinemaGrid;
    /**
     * Set by LoadCinemaTask on a non-empty result; PurchasedCinemaAdapter reads its count, bound
     * items and clicked items from this field.
     */
    private ArrayList<ElementContentInfo> cinemaList;
    private PurchasedCinemaAdapter cinemaAdapter;
    /**
     * Holds the list request so that onCreate can cancel one still in flight before starting
     * another.
     */
    private LoadCinemaTask loadTask = null;
    private ImageView loadingImage;
    /**
     * Sent with the list request, and sent again to the detail screen when any item is clicked.
     */
    private String contentId;

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    public CinemaPurchasedDialog(Activity activity, String contentId) {
        super(activity, R.style.dialog_full_screen);
        this.activity = activity;
        this.contentId = contentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化界面并设置为当前视图
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_me_purchased_cinema, null);
        // Sizes the content to the default display, e.g. 1920 by 1080 on a Full HD panel, so the
        // dialog covers the whole screen.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        setContentView(view, new ViewGroup.LayoutParams(width, height));
        setCancelable(true);

        cinemaGrid = (ATVVerticalGridView) findViewById(R.id.purchased_cinema_container);
        // Five cells per row; 12 items fill two full rows and two cells of a third.
        cinemaGrid.setNumColumns(5);
        loadingImage = (ImageView) findViewById(R.id.loading_imageview);
        // Theme 0 gets the default loading animation and theme 1 the red one; any other value
        // keeps the layout's own image.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }
        rootView = findViewById(R.id.rl_root);
        // The getInstance result is discarded; the background is applied through the static
        // method.
        ThemeBackgroundUtil.getInstance();
        ThemeBackgroundUtil.applyThemeBackground(rootView);
        ViewUtil.requestFocusSafely(cinemaGrid);
        AnimationUtil.startAnimation(loadingImage);
        // Cancels, with interruption, a previous task that is still running; a finished or
        // unstarted task is just dropped when the field is replaced.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = null;
        loadTask = new LoadCinemaTask();
        // Uses the shared thread pool instead of the serial default executor, so the request does
        // not queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 加载电影内容任务
     */
    final class LoadCinemaTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        LoadCinemaTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected final ReturnDefaultElement doInBackground(Void... arg0) {
            // Runs on a worker thread as a blocking call to the content API for this dialog's
            // content id; the result, possibly null, goes to onPostExecute.
            APIXMediaRalviVo apiXmediaRalviVo = new APIXMediaRalviVo();
            return apiXmediaRalviVo.getTVodContentList(contentId);
        }

        @Override
        protected final void onPostExecute(ReturnDefaultElement retInfo) {
            // The animation stops on every outcome, including errors and empty results.
            AnimationUtil.stopAnimation(loadingImage);
            // token 验证
            if (retInfo != null && TokenCheckUtils.handleErrorCode(retInfo.resultCode, activity)) {
                return;
            }
            // A null result, null contents or an empty list leaves the grid as it was and sets no
            // adapter.
            if (null != retInfo && null != retInfo.contents && !retInfo.contents.isEmpty()) {
                cinemaGrid.setVisibility(View.VISIBLE);
            } else {
                return;
            }
            // Copies the element references into a new list owned by this dialog instead of
            // keeping the response's list.
            cinemaList = new ArrayList<>();
            cinemaList.addAll(retInfo.contents);
            if (!cinemaList.isEmpty()) {
                cinemaAdapter = new PurchasedCinemaAdapter(cinemaList);
                cinemaGrid.setAdapter(cinemaAdapter);
                ViewUtil.requestFocusSafely(cinemaGrid);
            } else {
                return;
            }
            super.onPostExecute(retInfo);
        }
    }


    /**
     * Binds each purchased item into a grid cell and serves as the click and focus listener of
     * every cell, finding the item through the view id set in onBindViewHolder.
     */
    final class PurchasedCinemaAdapter extends RecyclerView.Adapter implements
            View.OnClickListener, View.OnFocusChangeListener {
        private ArrayList<ElementContentInfo> items;

        public PurchasedCinemaAdapter(ArrayList<ElementContentInfo> cinemaList) {
            items = new ArrayList<>();
            items.addAll(cinemaList);
        }

        @Override
        public final int getItemCount() {
            return cinemaList.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CinemaItemHolder cinemaHolder = (CinemaItemHolder) holder;
            ElementContentInfo element = cinemaList.get(position);
            // The text and episode blocks are hidden on every bind, whatever the item holds.
            ViewUtil.hide(cinemaHolder.textLayout);
            ViewUtil.hide(cinemaHolder.episodeLayout);
            ImageLoader.getInstance();
            ImageLoader.loadImage(cinemaHolder.posterView, element.poster,
                    R.mipmap.atv_default_420x236, activity);
            cinemaHolder.nameView.setText(element.assetName);
            // A null or empty effectiveTime clears the text; otherwise the start label is put
            // before the time string.
            if (TextUtils.isEmpty(element.effectiveTime)) {
                cinemaHolder.effectiveTimeView.setText("");
            } else {
                cinemaHolder.effectiveTimeView.setText(activity.getResources()
                        .getString(R.string.start)
                        + element.effectiveTime);
            }
            // The end time is written only when the expired-time view is visible; a hidden view
            // keeps whatever text it already had.
            if (ViewUtil.isVisible(cinemaHolder.expiredTimeView)) {
                if (TextUtils.isEmpty(element.expiredTime)) {
                    cinemaHolder.expiredTimeView.setText("");
                } else {
                    cinemaHolder.expiredTimeView.setText(activity.getResources()
                            .getString(R.string.end)
                            + element.expiredTime);
                }
            }
            // The view id carries the adapter position, which onClick uses as the index into
            // cinemaList (cell 3 opens cinemaList.get(3)); the tag carries the holder for
            // onFocusChange.
            cinemaHolder.itemView.setId(position);
            cinemaHolder.itemView.setTag(cinemaHolder);
            cinemaHolder.itemView.setOnFocusChangeListener(this);
            cinemaHolder.itemView.setOnClickListener(this);
        }


        /**
         * Looks up the item layout's views once per created cell, so binding does not search the
         * view tree again.
         */
        final class CinemaItemHolder extends RecyclerView.ViewHolder {
            public ImageView posterView;
            public TextView nameView;
            public TextView effectiveTimeView;
            public TextView expiredTimeView;
            public LinearLayout textLayout;
            public View episodeLayout;
            public TextView episodeSizeView;

            public CinemaItemHolder(final View root) {
                super(root);
                posterView = (ImageView) root.findViewById(R.id.purchase_cinema_item_poster);
                nameView = (TextView) root.findViewById(R.id.purchase_cinema_item_name);
                effectiveTimeView = (TextView) root.findViewById(R.id.purchase_cinema_item_effective_time);
                expiredTimeView = (TextView) root.findViewById(R.id.purchase_cinema_item_expired_time);
                textLayout = (LinearLayout) root.findViewById(R.id.purchase_cinema_item_text_layout);
                episodeLayout = root.findViewById(R.id.ly_episode);
                episodeSizeView = (TextView) root.findViewById(R.id.tv_episode_size);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CinemaItemHolder(View.inflate(
                    viewGroup.getContext(), R.layout.activity_atv_me_purchased_cinema_item,
                    null));
        }

        @Override
        public final void onClick(View v) {
            ElementContentInfo data =
                    cinemaList.get(v.getId());
            // Opens the detail page with the dialog's contentId and the clicked item's asset name.
            ActivityLauncher.openVodDetail(activity, contentId, data.assetName);
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            CinemaItemHolder holder = (CinemaItemHolder) v.getTag();
            // A focused cell gets the text background and a pulse; losing focus clears the
            // background and plays the pulse in reverse.
            if (hasFocus) {
                holder.textLayout.setBackgroundResource(R.mipmap.atv_purchase_vod_text_bg);
                ViewAnimUtils.pulse(v);
            } else {
                holder.textLayout.setBackgroundColor(Color.TRANSPARENT);
                ViewAnimUtils.reversePulse(v);
            }
        }
    }
}
