/*
 * Shows one message's title, creation date and content from intent extras. On opening it cancels
 * the system notification whose id is in the "id" extra and reports the message as read in the
 * background. The date extra must be a decimal long string; it is formatted as yyyy-MM-dd.
 */
package mn.ralvivo.tv.message;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.BaseActivity;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;

/**
 * 消息内容明细
 */
public class XMMessageDetailActivity extends BaseActivity {
    /** 根部局 **/
    private View rootView;
    /** 消息标题 **/
    private TextView titleView;
    /** 消息创建时间 **/
    private TextView timeView;
    /** 消息内容 **/
    private TextView contentView;

    /**
     * -1 when the intent carries no "id" extra; the same value is used both to cancel the
     * notification and for the read report.
     */
    private int notificationId;
    private String title;
    private String date;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_messages_detail);

        notificationId = getIntent().getIntExtra("id", -1);
        title = getIntent().getStringExtra("title");
        date = getIntent().getStringExtra("date");
        content = getIntent().getStringExtra("content");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id with no posted notification has no effect.
        notificationManager.cancel(notificationId);

        rootView = findViewById(R.id.rl_root);

        titleView = ((TextView) findViewById(R.id.atv_messages_detail_title));
        titleView.setText(title);

        ThemeBackgroundUtil.getInstance().applyThemeBackground(rootView);

        timeView = ((TextView) findViewById(R.id.atv_messages_detail_create_time));
        // An empty or missing date leaves the time view as laid out; a date that is not numeric
        // makes Long.valueOf throw during onCreate.
        if (!TextUtils.isEmpty(date)) {
            timeView.setText(DateUtil.formatTimestamp(Long.valueOf(date).longValue(),
                    "yyyy-MM-dd"));
        }

        contentView = ((TextView) findViewById(R.id.atv_messages_detail_content));

        contentView.setText(content);

        // The read report goes out on every opening, with the id as a decimal string, so 42
        // becomes "42".
        new PostMessageResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                Integer.toString(notificationId));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 获取事件行为信息
        int action = event.getAction();
        // 获取触发事件的按键代码
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // Search opens only on key-down; every event still reaches the default dispatch.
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
