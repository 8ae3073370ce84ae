/*
 * Base for settings dialogs: builds a title-less dialog on the given context, installs the shared
 * settings layout as its content and keeps the context for subclasses.
 */
package mn.ralvivo.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralvivo.smarttv.R;

public abstract class BaseSettingsDialog extends Dialog {
    public Context context;
    protected View contentView;

    public BaseSettingsDialog(Context context) {
        super(context, R.style.no_title_dialog);
        this.context = context;

        setContentView(R.layout.atv_dialog_settings);
        contentView = getLayoutInflater().inflate(R.layout.atv_dialog_settings, null, false);
    }
}
