/*
 * Wraps a cancelable, title-less Dialog that shows a product message with agree and disagree
 * buttons. Callers set text on messageView and may set agreeListener before calling show. Agree is
 * handed to the listener, which then owns dismissing the dialog; with no listener set, or on
 * disagree, the dialog dismisses itself.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

public final class ProductTipDialog implements View.OnClickListener {
    protected Dialog dialog = null;
    public TextView messageView;
    private TextView agreeView;
    private TextView disagreeView;
    /**
     * Public so callers can assign it after construction; it is read at click time, so a late
     * assignment still takes effect.
     */
    public OnAgreeListener agreeListener;
    protected Activity activity = null;

    public ProductTipDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(this.activity, R.style.no_title_dialog);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.product_tip_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        messageView = (TextView) dialog.findViewById(R.id.product_msg);
        agreeView = (TextView) dialog.findViewById(R.id.agree);
        disagreeView = (TextView) dialog.findViewById(R.id.disagree);

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
    }

    public final void show() {
        // A dialog that is already showing is left alone, so repeated calls do nothing.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void dismiss() {
        if (null == dialog) {
            return;
        }
        dialog.dismiss();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree:
                if (null != agreeListener) {
                    // The dialog stays open here; onAgree has to dismiss it if it should close.
                    agreeListener.onAgree();
                } else {
                    dismiss();
                }
                break;
            case R.id.disagree:
                dismiss();
                break;
        }
    }

    public interface OnAgreeListener {
        public void onAgree();
    }
}
