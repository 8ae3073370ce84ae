/*
 * Redeems a code the user types in, in two network steps run as background tasks. A non-empty code
 * first goes to CheckProductTask; on success, a billing type of "1" shows a ProductTipDialog that
 * must be agreed to, and any other type goes straight on. Only then does RedeemCodeTask submit the
 * code, while the codeImage loading animation runs. If the result lists contents, the user is sent
 * to RedeemChooseActivity to pick one; otherwise a success starts channel playback. The shared
 * submitting flag keeps a second redemption from starting while one is in flight.
 */
package mn.ralvivo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaProductImp;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.dialog.ProductTipDialog;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ToastUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import ralvivo.tv.live.ChannelPlayUrlManager;

public class MeRedeemCodeActivity extends BaseActivity implements View.OnClickListener{

    private Activity activity;
    EditText inputCode;
    ImageView codeImage;
    private Button submitButton;

    /**
     * Set just before RedeemCodeTask is launched and cleared on its result paths and on a failed
     * check; both launch points in CheckProductTask return while it is set.
     */
    boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_redeem_code);
        activity = this;
        inputCode = (EditText) findViewById(R.id.redeem_input_code);
        submitButton = (Button) findViewById(R.id.redeem_submit);
        codeImage = (ImageView) findViewById(R.id.redeem_code_image);
        // Only themes 0 and 1 swap in a loading drawable; any other value keeps whatever image the
        // layout declares.
        if (ThemeStyle.theme == 0) {
        	codeImage.setImageResource(R.drawable.animation_loading);
        }else if(ThemeStyle.theme == 1) {
        	codeImage.setImageResource(R.drawable.animation_loading_red);
        }
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String input = inputCode.getText().toString();
        // An empty field is rejected with a toast here, so no network check is made.
        if (input.isEmpty()) {
            ToastUtil.showToast(activity, getString(R.string.me_please_input_code), Toast.LENGTH_LONG);
            return;
        }
        // Every redemption starts with the product check; RedeemCodeTask is only ever launched
        // from that task's result.
        new CheckProductTask().execute(new String[]{input});
    }

    /**
     * Submits the code to the redeem query on a worker thread and turns the reply into navigation,
     * playback or an error toast on the UI thread.
     */
    final class RedeemCodeTask extends AsyncTask {
        String code = "";
        protected final Object doInBackground(Object[] params) {
            XMediaProductImp productAPI = new XMediaProductImp();
            String[] strs = (String[]) params;
            // Kept so the ticket extra handed to the chooser is exactly the code that was queried.
            code = strs[0];
            return productAPI.queryRedeemCodeProduct(strs[0], "");
        }

        protected final void onPostExecute(Object res) {
            ReturnDefaultElement resElement = (ReturnDefaultElement) res;
            // Stopped before any branch, so every outcome below, the early returns included,
            // leaves the indicator idle.
            AnimationUtil.stopAnimation(codeImage);
            if (resElement != null) {
                // When the token check reports the result code as handled, nothing else is done
                // here.
                boolean handleError = TokenCheckUtils.handleErrorCode(resElement.resultCode, activity);
                if (handleError) {
                    return;
                }
            }
            // A successful reply that carries contents means the code covers more than one item,
            // so the choice is handed to RedeemChooseActivity with the code as "ticket".
            if (resElement != null && resElement.resultCode == 0
                    && resElement.contents != null && !resElement.contents.isEmpty()) {
                // multiple contents

                submitting = false;
                Intent redeemIntent = new Intent(activity, RedeemChooseActivity.class);
                redeemIntent.putExtra("ticket", code);
                redeemIntent.putExtra("contents", resElement.contents);
                activity.startActivity(redeemIntent);
                return;
            }

            // no answer: nothing was redeemed
            if (resElement == null) {
                submitting = false;
                return;
            }

            // exchange fail
            if (resElement.resultCode != 0) {
                ToastUtil.showToast(activity,
                        ErrorMessages.getErrorMessage(activity, resElement.resultCode), Toast.LENGTH_LONG);
                submitting = false;
                return;
            }

            // exchange success
            ChannelPlayUrlManager.getInstance().startPlayback();
            ToastUtil.showToast(activity, activity.getString(R.string.me_exchange_success_msg),
                    Toast.LENGTH_LONG);
            submitting = false;
            super.onPostExecute(res);
        }

    }

    /**
     * Asks the server what the code would redeem before anything is spent, and decides whether the
     * user must confirm first.
     */
    final class CheckProductTask extends AsyncTask {
        String code = "";
        protected final Object doInBackground(Object[] params) {
            XMediaProductImp productAPI = new XMediaProductImp();
            String[] strs = (String[]) params;
            code = strs[0];
            return productAPI.queryRedeemCodeCheckProduct(strs[0]);
        }

        protected final void onPostExecute(Object res) {
            ReturnDefaultElement resElement = (ReturnDefaultElement) res;

            if (resElement != null) {
                boolean handleError = TokenCheckUtils.handleErrorCode(resElement.resultCode, activity);
                if (handleError) {
                    return;
                }
            }


            if (resElement != null && resElement.resultCode == 0) {
                if (resElement.billingType.equals("1")) {
                    // ask the user to confirm before redeeming
                    final ProductTipDialog dialog = new ProductTipDialog(activity);
                    String tips = activity.getString(
                            R.string.me_redeem_code_update_tips);
                    ProductTipDialog.OnAgreeListener listener = new ProductTipDialog.OnAgreeListener() {
                        @Override
                        public void onAgree() {
                            // The dialog can be agreed to while a redeem runs; the flag makes
                            // extra agrees do nothing.
                            if (submitting) {return;}
                            submitting = true;
                            AnimationUtil.startAnimation(codeImage);
                            // The field is read again at agree time, so the redeemed code is
                            // whatever the field holds then, not necessarily the checked one.
                            String input = inputCode.getText().toString();
                            dialog.dismiss();
                            new RedeemCodeTask().execute(new String[]{input});
                        }
                    };
                    dialog.messageView.setText(tips);
                    dialog.agreeListener = listener;
                    dialog.show();
                }else {
                    if (submitting) {return;}
                    submitting = true;
                    AnimationUtil.startAnimation(codeImage);
                    String input = inputCode.getText().toString();
                    new RedeemCodeTask().execute(new String[]{input});
                }
                super.onPostExecute(res);
                return;
            }

            if (resElement != null) {
                // fall back to the server description when no local message exists
                String message;
                // If the local table maps, say, code 5 to an empty string, the server's
                // description is shown instead; a non-empty local message always wins.
                if (ErrorMessages.getErrorMessage(activity, resElement.resultCode).isEmpty()) {
                    message = resElement.description;
                } else {
                    message = ErrorMessages.getErrorMessage(activity, resElement.resultCode);
                }
                ToastUtil.showToast(activity, message, Toast.LENGTH_LONG);
                submitting = false;
            }
        }

    }
}
