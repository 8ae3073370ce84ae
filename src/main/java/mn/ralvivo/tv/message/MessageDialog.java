/*
 * Builds one cancelable dialog from a layout with a title view and a scrollable content view, then
 * fills and shows it on each show call. The content's line count is read only after layout, to
 * decide whether the content view takes focus.
 */
package mn.ralvivo.tv.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

public final class MessageDialog {
    private Context context;
    private Dialog dialog = null;
    private TextView titleView;
    TextView contentView;

    public MessageDialog(Activity activity) {
        context = activity;
        dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.atv_dialog_messages, null);

        titleView = (TextView) view.findViewById(R.id.atv_msg_dialog_title);
        contentView = (TextView) view.findViewById(R.id.atv_msg_dialog_content);
        // The movement method lets the text scroll inside the view, and fading is off so the
        // scrollbar stays visible the whole time.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setScrollbarFadingEnabled(false);

        dialog.setContentView(view);
        dialog.setCancelable(true);
    }

    public final void show(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        dialog.show();
        // A marquee title only scrolls while the view is selected, so selection is set together
        // with the ellipsize mode.
        titleView.setSelected(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Posting defers the check until the new text has been laid out, so getLineCount reflects
        // it; for example a 12-line message takes focus and an 11-line one does not.
        contentView.post(new Runnable() {
            public final void run() {
                // Only long messages need focus so they can be scrolled with the remote
                if (contentView.getLineCount() <= 11) {
                    contentView.setFocusable(false);
                } else {
                    contentView.setFocusable(true);
                    contentView.setFocusableInTouchMode(true);
                    contentView.requestFocus();
                }
            }
        });
    }
}
