/*
 * Screen that lists the user's messages. It shows a themed loading animation, fetches messages in
 * a background task and, when they arrive, fills a single-column grid through a MessageAdapter.
 * The result replaces the contents of the activity's own message list before a new adapter is
 * attached. The search key opens the search screen, and a load still running is cancelled when the
 * activity is destroyed.
 */
package mn.ralvivo.tv.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaSMS;
import com.tellato.xmedia.elements.ElementSMSInfo;
import com.tellato.xmedia.elements.ReturnSMSElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

/**
 * 消息列表
 */
public class XMMessageActivity extends BaseActivity {

    /** 根部局 **/
    private View rootView;
    /** 加载图片 **/
    private ImageView loadImage;
    /** 消息内容列表 **/
    private ATVVerticalGridView contentGridView;
    /** 消息内容列表适配器 **/
    private MessageAdapter adapter;
    /**
     * Owned by the activity and handed to the adapter, which reads it by position.
     */
    private ArrayList<ElementSMSInfo> messages;
    /** 获取消息信息异步执行 **/
    private LoadMessagesTask loadTask;
    /**
     * Kept so the inner task can pass the activity to the adapter it builds.
     */
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_messages);
        activity = this;

        rootView = findViewById(R.id.rl_root);

        loadImage = (ImageView) findViewById(R.id.atv_msg_load_image);
        // Themes 0 and 1 choose the loading animation; any other value keeps the image set in the
        // layout.
        if (ThemeStyle.theme == 0) {
            loadImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadImage.setImageResource(R.drawable.animation_loading_red);
        }

        ThemeBackgroundUtil.getInstance().applyThemeBackground(rootView);

        contentGridView = (ATVVerticalGridView) findViewById(R.id.atv_msg_content_gridview);
        contentGridView.setNumColumns(1);

        AnimationUtil.startAnimation(loadImage);

        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
            loadTask.cancel(true);
        }
        loadTask = new LoadMessagesTask();
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
        // does not queue behind other tasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 获取事件行为信息
        int action = event.getAction();
        // 获取触发事件的按键代码
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // Only key-down launches search, so one press opens it once; the event still goes
                // on to the default dispatch in every case.
                if (action == KeyEvent.ACTION_DOWN) {
                    ActivityLauncher.launchActivity(this, XMSearchActivity.class);
                }
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts the worker thread, and a cancelled task does not get
        // onPostExecute.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
            loadTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 获取消息列表
     */
    final class LoadMessagesTask extends AsyncTask<Void, Void, ReturnSMSElement> {
        @Override
        protected ReturnSMSElement doInBackground(Void... params) {
            // Skips the fetch if the task was cancelled before it began running.
            if (isCancelled()) {
                return null;
            }
            APIXMediaSMS mediaSMS = new APIXMediaSMS();
            ReturnSMSElement element = mediaSMS.getMessages();
            return element;
        }

        @Override
        protected void onPostExecute(ReturnSMSElement result) {
            if (isCancelled()) {
                return;
            }

            // The animation stops even for a null or empty result; in that case no adapter is set
            // and the grid stays empty.
            AnimationUtil.stopAnimation(loadImage);

            if (result != null) {
                if (result.messages != null && !result.messages.isEmpty()) {
                    if (messages == null) {
                        messages = new ArrayList<ElementSMSInfo>();
                    }
                    // The same list object is cleared and refilled, and a new adapter is still
                    // built so that its fixed count matches the new size.
                    messages.clear();
                    messages.addAll(result.messages);
                    adapter = new MessageAdapter(activity, messages);
                    contentGridView.setAdapter(adapter);
                }
            }
        }
    }
}
