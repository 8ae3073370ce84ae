/*
 * Shows the redeemable contents passed in by the launching intent in a five-column grid and
 * redeems the picked one when the submit button is clicked. onCreate reads the "ticket" string and
 * the "contents" list from the intent into fields that the adapter and the click handler share.
 * onClick takes the adapter's checkedPosition and starts RedeemCodeTask with the ticket and that
 * content's contentId, showing the loading animation while it runs. The submitting flag stops a
 * second request from starting while one is in flight. The task's result handler clears the flag
 * on the null, non-zero and success paths, and on success it restarts playback, shows a toast and
 * finishes.
 */
package mn.ralvivo.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaProductImp;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import ralvivo.tv.live.ChannelPlayUrlManager;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ToastUtil;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public class RedeemChooseActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    private ATVVerticalGridView gridView;
    private RedeemChooseAdapter adapter;
    private String ticket;
    private List<ElementContentInfo> contents;
    private Activity activity;
    private Button submitButton;
    private ImageView loadingView;
    private boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_choose);
        activity = this;

        contents = new ArrayList<ElementContentInfo>();

        gridView = findViewById(R.id.recycler_view);
        gridView.setNumColumns(5);

        loadingView = findViewById(R.id.loading_view);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        if (ThemeStyle.theme == 0) {
            loadingView.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingView.setImageResource(R.drawable.animation_loading_red);
        }

        Intent intent = getIntent();
        ticket = intent.getStringExtra("ticket");
        // The intent must carry a "contents" list, because ArrayList.addAll throws
        // NullPointerException when the extra is missing.
        contents.addAll((ArrayList<ElementContentInfo>) intent.getSerializableExtra("contents"));
        adapter = new RedeemChooseAdapter(this, contents);
        // The adapter passes its item key events back to onKey below, which is how Up from the
        // grid reaches the submit button.
        adapter.keyListener = this;
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int position = adapter.checkedPosition;
        // A negative checkedPosition means nothing is picked, so the click does nothing.
        if (position >= 0) {
            if (submitting) {
                return;
            }
            // The flag is set before the task starts, so any click made while the request is
            // loading returns early at the check above.
            submitting = true;
            AnimationUtil.startAnimation(loadingView);
            new RedeemCodeTask().execute(ticket, contents.get(position).contentId);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Up from a view whose id is below 5, matching the five columns set in onCreate, moves
        // focus to the submit button and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && v.getId() < 5) {
            // 上
            ViewUtil.requestFocusSafely(submitButton);
            return true;
        }
        return false;
    }

    final class RedeemCodeTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            // The params come in the order that onClick passes them: the ticket first, then the
            // chosen contentId.
            return new XMediaProductImp().queryRedeemCodeProduct((String)params[0], (String)params[1]);
        }

        @Override
        protected final void onPostExecute(Object result) {
            ReturnDefaultElement response = (ReturnDefaultElement) result;
            AnimationUtil.stopAnimation(loadingView);
            // When TokenCheckUtils reports the result code as handled, nothing else runs here.
            if (null != response && TokenCheckUtils.handleErrorCode(response.resultCode, activity)) {
                return;
            }

            if (null == response) {
                submitting = false;
                return;
            }

            // A non-zero resultCode shows the message that ErrorMessages maps from it and lets the
            // user submit again.
            if (null != response && response.resultCode != 0) {
                ToastUtil.showToast(activity, ErrorMessages.getErrorMessage(activity, response.resultCode),
                        Toast.LENGTH_LONG);
                submitting = false;
                return;
            }

            // A resultCode of 0 counts as success.
            ChannelPlayUrlManager.getInstance().startPlayback();
            if (null != response) {
                ToastUtil.showToast(activity, activity.getString(R.string.me_exchange_success_msg),
                        Toast.LENGTH_LONG);
                submitting = false;
                finish();
            }
            super.onPostExecute(response);
        }
    }
}
