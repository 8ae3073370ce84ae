/*
 * Runs a full-screen photo slideshow in one of two modes. With a non-empty "categoryId" extra,
 * PictureLoadTask fetches that category's pictures in the background and then calls showContent.
 * Otherwise the "contents" path list and the "index" start position build the list directly, and
 * the caption panels are disabled. showContent builds the pager, then the indicator dots, then
 * posts message 2. Message 2 jumps to startIndex, fills the labels and starts message 1, which
 * advances one page every 10 seconds (2 * 5 * 1000 ms). Every key event cancels the pending
 * advance and re-arms it once the event falls through, so browsing by hand resets the timer.
 */
package mn.ralvivo.tv.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaPicture;
import com.tellato.xmedia.elements.ElementPictureInfo;
import com.tellato.xmedia.elements.ReturnPictureElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.OTTViewPager;
import mn.ralvivo.tv.view.ViewPagerScroller;

public class XMPhotoShowActivity extends BaseActivity {
    
    private PictureLoadTask loadTask;
    
    private TextView pageIndexText;
    private LinearLayout indicatorLayout;
    private OTTViewPager viewPager;
    private LinearLayout bottomLayout;
    private TextView titleText;
    private TextView messageText;
    
    private LinearLayout fullLayout;
    private TextView fullTitleText;
    private TextView fullMessageText;
    
    private Activity activity;

    /**
     * Null until a mode has loaded pictures. The auto-advance, key and restart paths check for
     * null or empty before using it.
     */
    private ArrayList<ElementPictureInfo> pictures;
    private ArrayList<View> indicatorViews;
    /**
     * Kept in step with the pager by onPageSelected, so swipes and remote keys share one position.
     */
    private int currentIndex;
    private int startIndex = 0;

    /**
     * True only for the "contents" mode. Pictures built there have a path only, so the caption
     * panels stay hidden and the center and down keys are swallowed.
     */
    private boolean fromList = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                autoAdvance();
                // Re-posting after each advance makes the slideshow loop, for example 0, 1, 2, 0
                // with three pictures, one step every 10 seconds.
                handler.sendEmptyMessageDelayed(1, 2 * 5 * 1000);
                break;
            case 2:
                currentIndex = startIndex;
                viewPager.setCurrentItem(currentIndex);
                // The listener is called directly so the page label, captions and dots are filled
                // even when setCurrentItem does not change the page, such as a start index of 0.
                XMPhotoShowActivity.this.pageListener.onPageSelected(currentIndex);
                handler.sendEmptyMessageDelayed(1, 2 * 5 * 1000);
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        activity = this;
        
        pageIndexText = (TextView) findViewById(R.id.photo_show_pageindex);
        indicatorLayout = (LinearLayout) findViewById(R.id.photo_show_indicat);
        viewPager = (OTTViewPager) findViewById(R.id.photo_show_viewpager);
        
        bottomLayout = (LinearLayout) findViewById(R.id.photo_show_bottom_layout);
        titleText = (TextView) findViewById(R.id.photo_show_title);
        messageText = (TextView) findViewById(R.id.photo_show_message);
        
        fullLayout = (LinearLayout) findViewById(R.id.photo_show_full_layout);
        fullTitleText = (TextView) findViewById(R.id.photo_show_full_title);
        fullMessageText = (TextView) findViewById(R.id.photo_show_full_message);
        
        Intent intent = getIntent(); 
        String id = intent.getStringExtra("categoryId");
        // Category mode returns early, so startIndex keeps 0 and the "contents" extras are
        // ignored.
        if (!TextUtils.isEmpty(id)) {
            // A fresh activity has no task yet, so this cancel only matters if onCreate runs again
            // on the same instance.
            if (loadTask != null
                    && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true); 
            }
            loadTask = new PictureLoadTask();
            loadTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, id);
            
            return;
        }
        
        
        startIndex = getIntent().getIntExtra("index", 0);
        ArrayList<String> contents = 
            getIntent().getStringArrayListExtra("contents");
        
        // With no contents nothing is shown and pictures stays null.
        if (contents == null || contents.size() == 0) {
            return;
        }
        
        pictures = new ArrayList<ElementPictureInfo>();
        for (int i = 0; i < contents.size(); i++) {
            ElementPictureInfo p = new ElementPictureInfo();
            p.path = contents.get(i);
            
            pictures.add(p);
        }
        
        fromList = true;
        
        // An index past the end falls back to the first picture; for example, index 5 with 3
        // contents starts at 0.
        if (startIndex >= pictures.size()) {
            startIndex = 0;
        }
        
        showContent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Only the auto-advance message is removed. A pending message 2 still runs and then
        // re-arms the timer itself.
        handler.removeMessages(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the slideshow resumes the auto-advance cancelled in onStop.
        if (pictures != null && !pictures.isEmpty() && !handler.hasMessages(2)) {
            // Clearing message 1 first keeps a single timer queued. The message 2 check above
            // skips this because that message already re-arms the timer.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2 * 5 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (loadTask != null
                && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true); 
        }
    }


    private void setupPager() {
        // Up to 3 pages on each side of the current one stay attached, so nearby images are not
        // reloaded while browsing.
        viewPager.setOffscreenPageLimit(3);
        PhotoPagerAdapter p = new PhotoPagerAdapter(activity);
        // The adapter shares this list instance, and count fixes the page count at its size at
        // this moment.
        p.pictures = pictures;
        p.count = p.pictures.size();
        viewPager.setAdapter(p);
        
        ViewPagerScroller s = new ViewPagerScroller(this);
        // A 1000 ms scroll makes each page change slide slowly instead of using the pager's
        // default speed.
        s.scrollDuration = 1000;
        s.attachTo(viewPager);
        
        viewPager.addOnPageChangeListener(pageListener);
        
        // Posting the focus request delays it until the pager has been laid out and can take
        // focus.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                viewPager.requestFocus();
            }
        });
    }

    /**
     * Builds one 18x18 dot with 5 px side margins per picture, so dot i matches page i. The list
     * and layout are cleared first, so a second showContent call does not add more dots.
     */
    private void setupIndicators() {
        int size = pictures.size();
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(18, 18);
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<View>();            
        }
        indicatorViews.clear();
        
        params.setMargins(5, 0, 5, 0);
        
        indicatorLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.mipmap.spot_normal);
            iv.setLayoutParams(params);
            indicatorViews.add(iv);
            
            indicatorLayout.addView(iv, params);

        }

        indicatorLayout.setVisibility(View.VISIBLE);       
    }

    /**
     * Show loaded content.
     */
    private void showContent() {
        // Pager and dots must exist before message 2 fires, because onPageSelected writes to both.
        setupPager();
        setupIndicators();
        
        if (fromList) {
            ViewUtil.hide(bottomLayout);
            ViewUtil.hide(fullLayout);
        }
        
        // A single picture gets no dots and no "1 / 1" label.
        if (pictures.size() == 1) {
            ViewUtil.hide(indicatorLayout);
            ViewUtil.hide(pageIndexText);
        }
        handler.sendEmptyMessage(2);
    }
    
    private void autoAdvance() {
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        
        // Wraps past the last page to the first; for example, with 4 pictures index 3 becomes 4
        // and then resets to 0. The right key reuses this step.
        currentIndex++;
        
        if (currentIndex >= pictures.size()) {
            currentIndex = 0;
        }
        viewPager.setCurrentItem(currentIndex);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for both down and up events. Cases that return true skip the re-post below, but the
        // matching key-up falls through the switch and re-arms the 10 second timer.
        handler.removeMessages(1);
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (pictures == null || pictures.isEmpty()) {
                    return true;
                }
                
                currentIndex--;
                
                // Moving left from the first page wraps to the last; for example, with 4 pictures
                // index 0 becomes 3.
                if (currentIndex < 0) {
                    currentIndex = pictures.size() - 1;
                }
                viewPager.setCurrentItem(currentIndex);
                
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                autoAdvance();
                return true;
                
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (fromList) {
                    return true;
                }
                
                // Center toggles the bottom caption panel only in category mode and only while the
                // full caption panel is hidden.
                if (ViewUtil.isVisible(fullLayout)) {
                    return true;
                }
                
                if (!ViewUtil.isVisible(bottomLayout)) {
                    ViewUtil.show(bottomLayout);
                } else {
                    ViewUtil.hide(bottomLayout);
                }
                break;
                
            case KeyEvent.KEYCODE_BACK:
                // Back steps down one caption level: full panel to bottom panel, then bottom panel
                // to hidden. Only with no panel open does it reach the default handling.
                if (ViewUtil.isVisible(fullLayout)) {
                    ViewUtil.show(bottomLayout);
                    ViewUtil.hide(fullLayout);
                    
                    return true;
                }
                
                if (ViewUtil.isVisible(bottomLayout)) {
                    ViewUtil.hide(bottomLayout);
                    return true;
                }
                
                break;
                
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (fromList) {
                    return true;
                }
                
                if (ViewUtil.isVisible(fullLayout)) {
                    break;
                }
                
                // Down expands the bottom panel into the full panel. With no panel open it does
                // nothing.
                if (ViewUtil.isVisible(bottomLayout)) {
                    ViewUtil.show(fullLayout);
                    ViewUtil.hide(bottomLayout);
                }
                
                break;
                
            case KeyEvent.KEYCODE_DPAD_UP:
                if (ViewUtil.isVisible(fullLayout)) {
                    ViewUtil.show(bottomLayout);
                    ViewUtil.hide(fullLayout);
                    
                    return true;
                }
                
                break;
                
            case KeyEvent.KEYCODE_SEARCH:
                ActivityLauncher.launchActivity(this, XMSearchActivity.class);
                return true;
            }
        }

        handler.sendEmptyMessageDelayed(1, 2 * 5 * 1000);
        return super.dispatchKeyEvent(event);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            
            // Positions are 0-based but the label is 1-based; for example, position 2 of 7
            // pictures reads "3 / 7".
            pageIndexText.setText((position + 1) + " / " + pictures.size());

            ElementPictureInfo pInfo = pictures.get(position);
            titleText.setText(pInfo.title);
            messageText.setText(pInfo.description);
            
            fullTitleText.setText(pInfo.title);
            fullMessageText.setText(pInfo.description);
            
            // Update indicators
            int resId = 0;
            for (int i = 0; i < indicatorViews.size(); i++) {
                // Only the dot at the selected position gets the focused image; every other dot is
                // reset to normal.
                resId = (i == position) ? R.mipmap.spot_focused
                        : R.mipmap.spot_normal;
                indicatorViews.get(i).setBackgroundResource(resId);
            }
            currentIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    
    final class PictureLoadTask extends
            AsyncTask<String, Void, ReturnPictureElement> {

        @Override
        protected ReturnPictureElement doInBackground(String... params) {
            APIXMediaPicture pApi = new APIXMediaPicture();
            
            // This local variable hides the activity's pictures field only inside doInBackground.
            ReturnPictureElement pictures = pApi.queryPictures(params[0]);

            return pictures;
        }

        @Override
        protected void onPostExecute(ReturnPictureElement retElement) {
            
            // A null result, a code handled by TokenCheckUtils, a non-zero result code and an
            // empty picture list each hide the bottom panel and stop, so no pager is built.
            if (retElement == null) {
                ViewUtil.hide(bottomLayout);
                return;
            }
            
            if (TokenCheckUtils.handleErrorCode(retElement.resultCode, activity)) {
                ViewUtil.hide(bottomLayout);
                return;
            }
            
            if (retElement.resultCode != 0) {
                ViewUtil.hide(bottomLayout);
                return;
            }

            if (retElement.pictures == null || retElement.pictures.isEmpty()) {
                ViewUtil.hide(bottomLayout);
                return;
            }
            
            // Here pictures is the activity field. The list is refilled in place, so a later
            // showContent builds a new adapter from the same instance.
            if (pictures == null) {
                pictures = new ArrayList<ElementPictureInfo>();
            }
            pictures.clear();
            pictures.addAll(retElement.pictures);            
            
            showContent();
            
            super.onPostExecute(retElement);
        }
    }
}
