/*
 * Shows a rating dialog with a rating bar and confirm and cancel buttons. Confirming sends the
 * current rating for vodId and vodType to the VOD API on a background task. Either button closes
 * the dialog at once. Callers must set vodId and vodType before the user confirms, because
 * RateTask reads them only when it runs.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.Logger;

/**
 * 评分弹框
 */
public final class ScoreDialog implements View.OnClickListener, View.OnFocusChangeListener {
    public Activity activity;//当前活动
    public ImageView logoView;//logo
    public Button sureButton;//确定按钮
    public RatingBar ratingBar;//评分条
    private Button cancelButton;//取消按钮
    private boolean ratingFocused = false;
    public float defaultRating = 5.0f;//默认分数
    public Dialog dialog = null;//弹框
    private DialogInterface.OnKeyListener keyListener;//键盘监听
    private RateTask rateTask;//评分任务
    public String vodId;//视频ID
    public String vodType;//视频类型

    public ScoreDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.no_title_dialog);//新建弹框
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.atv_dialog_score, null);//加载视图
        this.dialog.setContentView(contentView);
        // Unlike the rental dialog, this one can be closed with the back key without sending a
        // rating.
        this.dialog.setCancelable(true);
        this.dialog.setOnKeyListener(keyListener);//监听键盘事件
        this.logoView = (ImageView) contentView.findViewById(R.id.atv_dialog_logo);//logo
        logoView.setAdjustViewBounds(true);
        if (DisplayMetricsUtil.isFullHd()) {
            logoView.setMaxHeight(80);
        } else {
            logoView.setMaxHeight(53);
        }
        this.ratingBar = (RatingBar) contentView.findViewById(R.id.ratingbar_Indicator);//评分条
        this.ratingBar.setOnFocusChangeListener(this);//监听焦点
        this.sureButton = (Button) contentView.findViewById(R.id.btn_score_sure);//确定按钮
        ThemeStyle.applyButtonBackground(sureButton);
        this.sureButton.setOnClickListener(this);//点击
        this.cancelButton = (Button) contentView.findViewById(R.id.btn_score_cancel);
        ThemeStyle.applyButtonBackground(cancelButton);//取消按钮
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_score_sure:
                // A rating request still running is cancelled, so only the latest press is sent.
                if (rateTask != null
                                && rateTask.getStatus() == AsyncTask.Status.RUNNING) {
                    rateTask.cancel(true);
                }
                rateTask = null;
                rateTask = new RateTask();//评分任务
                // getRating returns a float, so the API receives text such as "3.5" or "5.0".
                String rating = String.valueOf(ratingBar.getRating());//给了多少分
                rateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{rating});
                break;
        }
        // Runs for both buttons. After confirm, the rating request keeps running after the dialog
        // is gone.
        if (this.dialog != null) {
            this.dialog.dismiss();//关闭弹框
        }
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        this.ratingFocused = focused;
    }

    final class RateTask extends AsyncTask {//评分任务

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] passed to executeOnExecutor arrives here; only its first entry is used.
            String[] ratings = (String[]) params;
            if (isCancelled()) {
                return null;
            }
            String rating = ratings[0];
            Logger.debug("XMDialogScore", "rate: " + rating);
            APIXMediaVod api = new APIXMediaVod();//新建视频接口
            // vodId and vodType are read from the dialog at this point, not when the task was
            // created.
            return api.rate(rating, vodId, vodType);
        }

        @Override
        protected void onPostExecute(Object params) {
            ReturnDefaultElement returnDefaultElement = (ReturnDefaultElement) params;
            // No feedback is shown in either case; a failed or cancelled rating ends here.
            if (!isCancelled() && returnDefaultElement != null
                            && returnDefaultElement.resultCode == 0) {
                super.onPostExecute(params);
            }
        }
    }
}
