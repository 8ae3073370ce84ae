/*
 * Offers a cancelable exit prompt: the constructor inflates the exit layout, sizes the logo and
 * wires the sure and cancel buttons to this listener. No show method exists here, so callers open
 * it through the public dialog field.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.DisplayMetricsUtil;

public final class ExitDialog implements View.OnClickListener {

	public Activity activity;
	public Dialog dialog = null;
	public ImageView logoImage;
	public Button sureButton;
	private Button cancelButton;

	public ExitDialog(Activity activity) {

		this.activity = activity;
		this.dialog = new Dialog(activity, R.style.no_title_dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.atv_dialog_exit, null);
		this.dialog.setContentView(view);
		this.dialog.setCancelable(true);
		this.logoImage = (ImageView) view.findViewById(R.id.atv_home_exit_logo);
		logoImage.setAdjustViewBounds(true);
		logoImage.setMaxHeight(DisplayMetricsUtil.isFullHd() ? 80 : 53);
		this.sureButton = (Button) view.findViewById(R.id.atv_home_exit_sure);
		ThemeStyle.applyButtonBackground(sureButton);
		this.sureButton.setOnClickListener(this);
		this.cancelButton = (Button) view.findViewById(R.id.atv_home_exit_cancel);
		ThemeStyle.applyButtonBackground(cancelButton);
		this.cancelButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// Sure finishes the owning activity; both buttons then dismiss the dialog, so cancel only
		// closes the prompt.
		if (v.getId() == R.id.atv_home_exit_sure) {

			activity.finish();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
