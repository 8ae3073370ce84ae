/*
 * Shows a single "special" collection on a TV screen. onCreate reads the "specialId" intent extra,
 * starts a loading animation and runs LoadTask on the thread pool, which queries the special's
 * details off the main thread. When the response has a zero result code and a non-empty content
 * list, the task fills the title, description and background, replaces the contents list and
 * attaches ItemAdapter to the horizontal grid. Each bound item view carries its list position as
 * its view id and its holder as its tag. The shared click, focus and key listeners read these back
 * to open the content, style the focused title and shake at the row's ends.
 */
package mn.ralvivo.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementSpecialInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public class ATVSpecialActivity extends BaseActivity {

    private ImageView backgroundImage;
    private ImageView shadowImage;
    private ATVHorizontalGridView gridView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView loadingImage;
    /**
     * Held so that onDestroy can cancel a query that is still running when the screen closes.
     */
    private LoadTask loadTask;

    private String specialId;
    private ArrayList<ElementContentInfo> contents;
    private ElementSpecialInfo special;
    /**
     * Set from the loaded list size; the key listener compares item ids with itemCount - 1 to find
     * the last poster.
     */
    private int itemCount;
    private Activity activity;
    /**
     * The application context from getApplicationContext, used to inflate item layouts and to load
     * the shake animations.
     */
    private Context context;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent ev) {
        int action = ev.getAction();
        int code = ev.getKeyCode();
        // Search opens only on the key press (ACTION_DOWN), and the event is still passed on to
        // the default dispatch below.
        if (action == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_SEARCH) {
            ActivityLauncher.launchActivity(this, XMSearchActivity.class);
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_special);

        backgroundImage = (ImageView) findViewById(R.id.atv_special_bg);
        shadowImage = (ImageView) findViewById(R.id.atv_special_bg_shadow);
        gridView = (ATVHorizontalGridView) findViewById(R.id.atv_special_gridview);
        titleView = (TextView) findViewById(R.id.atv_special_title);
        descriptionView = (TextView) findViewById(R.id.atv_special_description);
        loadingImage = (ImageView) findViewById(R.id.atv_special_load_image);
        // Theme 0 and theme 1 pick differently colored loading animations; any other theme value
        // keeps the layout's own image.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }
        AnimationUtil.startAnimation(loadingImage);

        activity = this;
        context = getApplicationContext();
        specialId = getIntent().getStringExtra("specialId");
        // Starts empty, so the adapter would count zero items until a response replaces this list.
        contents = new ArrayList<>();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask();
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so this
        // query does not wait behind other tasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
        // closed screen's views are not updated.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Loads the special's details and its contents
    final class LoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Checked only once, before the network call; a cancel during the call stops
            // onPostExecute from running instead.
            if (isCancelled())
                return null;
            ReturnDefaultElement response = new APIXMediaVod().querySpecialDetail(-1, 0, specialId);
            return response;
        }

        @Override
        protected void onPostExecute(Object object) {
            ReturnDefaultElement response = (ReturnDefaultElement) object;
            // The order matters: the null check comes before any field access, and handleErrorCode
            // sees every non-null response's code before the zero check. Any failure, including an
            // empty content list, only stops the spinner and leaves the page empty.
            if (!isCancelled() && response != null
                    && !TokenCheckUtils.handleErrorCode(response.resultCode, activity)
                    && response.resultCode == 0 && response.contents != null
                    && !response.contents.isEmpty()) {
                AnimationUtil.stopAnimation(loadingImage);
                contents = response.contents;
                itemCount = contents.size();
                special = response.special;
                // When the special is missing, the grid is still shown and only the background,
                // title and description are skipped.
                if (special != null) {
                    ImageLoader.getInstance();
                    ImageLoader.loadImageNoPlaceholder(backgroundImage, special.background, activity);
                    titleView.setText(special.specialName);
                    descriptionView.setText(special.description);
                }
                ViewUtil.show(shadowImage);
                ItemAdapter adapter = new ItemAdapter();
                gridView.setAdapter(adapter);
                super.onPostExecute(object);
            } else {
                AnimationUtil.stopAnimation(loadingImage);
            }
        }
    }

    public final class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Reads the field at call time, so the count follows whichever list onPostExecute
            // stored.
            return contents.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            ElementContentInfo content = contents.get(position);
            vh.nameView.setText(content.title);
            ImageLoader.getInstance();
            ImageLoader.loadBitmap(vh.posterImage, content.poster, R.mipmap.atv_default_274x365, activity);
            // The tag lets the focus listener reach this holder's name view. The id stores the
            // position: the third poster gets id 2, which the click listener uses as an index into
            // contents and the key listener compares with 0 and itemCount - 1. Both are reset on
            // every bind, because holders are reused for other positions.
            vh.itemView.setTag(vh);
            vh.itemView.setId(position);
            vh.itemView.setOnFocusChangeListener(itemFocusListener);
            vh.itemView.setOnClickListener(itemClickListener);
            vh.itemView.setOnKeyListener(itemKeyListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout parameters from XML are not
            // applied inside the grid.
            return new ItemViewHolder(View.inflate(context, R.layout.activity_atv_special_item, null));
        }
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder {

        protected ImageView posterImage;
        protected TextView nameView;

        ItemViewHolder(View view) {
            super(view);
            posterImage = (ImageView) view.findViewById(R.id.special_item_poster);
            nameView = (TextView) view.findViewById(R.id.special_item_name);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id set in onBindViewHolder is the list position, so this picks the clicked
            // poster's content and passes its id and name.
            ElementContentInfo content = contents.get(v.getId());
            ActivityLauncher.openVodDetail(activity, content.contentId, content.name);
        }
    };

    private View.OnFocusChangeListener itemFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ItemViewHolder vh = (ItemViewHolder) v.getTag();
            // A TextView marquee scrolls only while the view is selected, so focus selects the
            // name and pulses the poster. Losing focus clears both and reverses the pulse.
            if (hasFocus) {
                vh.nameView.setSelected(true);
                vh.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ViewAnimUtils.pulse(v);
            } else {
                vh.nameView.setSelected(false);
                vh.nameView.setEllipsize(null);
                ViewAnimUtils.reversePulse(v);
            }
        }
    };

    private View.OnKeyListener itemKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key presses react here; key releases return false straight away.
            if (event.getAction() == KeyEvent.ACTION_UP)
                return false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A left press on the first poster (id 0) shakes it horizontally and returns
                    // false, so the grid still gets the key.
                    if (v.getId() == 0) {
                        v.startAnimation(ViewAnimUtils.getShakeHoriAnimation(context));
                        return false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Likewise, a right press on the last poster shakes it; with five items this
                    // is the poster with id 4.
                    if (v.getId() == itemCount - 1) {
                        v.startAnimation(ViewAnimUtils.getShakeHoriAnimation(context));
                        return false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                // Up and down shake every poster vertically.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    v.startAnimation(ViewAnimUtils.getShakeVerAnimation(context));
                    return false;
            }
            // Every path returns false, so no key is consumed here and focus movement is left to
            // the grid.
            return false;
        }
    };
}
