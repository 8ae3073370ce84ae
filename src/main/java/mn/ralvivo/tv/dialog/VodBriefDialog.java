/*
 * Wraps a cancelable Dialog holding the brief layout; callers reach the dialog and its briefView
 * child through public fields to fill and show it. onClick has an empty body.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvivo.smarttv.R;

public final class VodBriefDialog implements View.OnClickListener {
    public Dialog dialog = null;
    private Activity activity;

    public View briefView;
    public VodBriefDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(this.activity, R.style.no_title_dialog);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.atv_dialog_vod_detail_brief, null);
        briefView = view.findViewById(R.id.atv_dialog_vod_detail_all_brief);
        dialog.setContentView(view);
        dialog.setCancelable(true);
    }


    @Override
    public void onClick(View view) {

    }
}
