/*
 * Shows a single check row, for a signed-in user only, whose state comes from the stored parental
 * lock status. Clicking it opens a PIN dialog. Once a PIN is entered, a background task posts the
 * opposite of the current stored status to the server. Only on a success code does the task store
 * the new status and reload the page so the check mark flips, while a wrong PIN or a cancel does
 * nothing.
 */
package mn.ralvivo.tv.settings.menu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.dialog.ParentalLockDialog;
import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.TokenCheckUtils;

/**
 * Turns the parental lock on or off after the user's PIN is entered. The page has no rows for a
 * signed-out user, so it cannot be opened then.
 */
public final class ParentalLockSettings extends SettingsMenu {

    /**
     * The PIN dialog and the error-code handling are given this activity rather than the context.
     */
    private Activity activity;

    public ParentalLockSettings(Activity activity, Context context, Listener listener) {
        super(context, listener);
        this.activity = activity;
    }

    @Override
    public List<SettingsDialog.SettingsItem> getItems() {
        List<SettingsDialog.SettingsItem> items = new ArrayList<>();
        if (SharedSettings.isUserLoggedIn()) {
            SettingsDialog.SettingsItem item = new SettingsDialog.SettingsItem();
            item.title = context.getString(R.string.settings_parental_lock);
            item.targetType = ParentalLockSettings.class;
            item.checkType = ParentalLockSettings.class;
            item.checked = SharedSettings.isUserPcStatus();
            items.add(item);
        }
        return items;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings_parental_lock);
    }

    @Override
    public void onItemClick(View view, SettingsDialog.SettingsItem item) {
        ParentalLockDialog lockDialog = new ParentalLockDialog(activity);
        lockDialog.listener = new ParentalLockDialog.ParentalLockListener() {
            @Override
            public void onWrongPin() {
            }

            @Override
            public void onPinEntered(String pwd) {
                // The target state is read when the PIN is entered, not when the row was clicked:
                // with the stored status true, the task sends 0.
                new LockStatusTask(!SharedSettings.isUserPcStatus())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onCancel() {
            }
        };
        lockDialog.show();
    }

    /**
     * Sends the new state to the server and keeps it only when the server accepts it.
     */
    final class LockStatusTask extends AsyncTask<Object, Object, ReturnDefaultElement> {
        private boolean status;

        LockStatusTask(boolean status) {
            this.status = status;
        }

        @Override
        protected ReturnDefaultElement doInBackground(Object... objects) {
            // True is sent as 1 and false as 0.
            return new APIXMediaUser().postParentLockStatus(status ? 1 : 0);
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement result) {
            // A null result, or a code that handleErrorCode reports as handled, stops here without
            // touching the stored status.
            if (result == null || TokenCheckUtils.handleErrorCode(result.resultCode, activity)) {
                return;
            }
            // Any other nonzero code leaves both the stored status and the page unchanged.
            if (result.resultCode == 0) {
                SharedSettings.setUserPcStatus(status);
                listener.openPage(ParentalLockSettings.class);
            }
        }
    }
}
