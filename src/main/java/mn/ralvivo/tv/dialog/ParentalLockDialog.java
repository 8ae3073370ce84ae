/*
 * Collects a four-digit parental PIN in a non-cancelable dialog driven by an on-screen
 * NumericKeypad. Keypad values edit a password EditText, and afterTextChanged mirrors its text
 * into pin and updates four row indicators. The newest digit shows for one second, then a
 * PasswordBlinker posted on the handler swaps it for a filled icon. At four digits the PIN is
 * checked against the one stored in SharedSettings: a match reports onPinEntered and dismisses, a
 * mismatch reports onWrongPin and clears the field. The back key reports onCancel and dismisses,
 * and dismiss clears all input so the dialog can be shown again.
 */
package mn.ralvivo.tv.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.text.XMTextViewRegular;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

public class ParentalLockDialog implements TextWatcher {

    /**
     * Four rows; index i shows the state of digit i.
     */
    private List<RelativeLayout> passwordRows = new ArrayList<>();
    /**
     * Bound to the looper of the constructing thread, which must have one; blinkers run there
     * because they touch views.
     */
    private Handler handler = new Handler();
    private Dialog dialog = null;
    private Activity activity;
    private NumericKeypad keypad;
    private EditText passwordEdit;
    public ParentalLockListener listener;
    /**
     * Mirrors the EditText content, up to four digits; the watcher compares lengths against it to
     * tell typing from deleting.
     */
    private String pin = "";
    /**
     * The row currently showing a plain digit, or null; at most one is pending at a time.
     */
    private PasswordBlinker blinker;

    private NumericKeypad.KeypadListener keypadListener = new NumericKeypad.KeypadListener() {
        public final void onKeyPressed(String value) {
            Logger.debug("XMDialogParentalLock", "value: " + String.valueOf(value));
            // These checks compare references; they match because NumericKeypad passes the string
            // literals it stored, and Java interns literals.
            if (value == "clear") {
                passwordEdit.setText("");
            } else if (value == "delete") {
                EditText editText = passwordEdit;

                // Delete removes the character before the cursor, and does nothing on an empty
                // field or with the cursor at the start.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    return;
                }
                int curPosition = editText.getSelectionStart();

                if (curPosition == 0) {
                    return;
                }
                editText.getText().delete(curPosition - 1, curPosition);
            } else {
                // Digits are inserted at the cursor; the watcher then reacts to the new text.
                int startSelection = passwordEdit.getSelectionStart();
                passwordEdit.getText().insert(startSelection, value);
            }
        }
    };
    private View keypadView;
    private Boolean postPaid = false;
    private XMTextViewRegular pinCodeText;

    public ParentalLockDialog(Activity activity) {
        this.activity = activity;
        setupDialog();
        refreshPasswordRows();
    }

    public ParentalLockDialog(Activity activity, Boolean postPaid) {
        this.activity = activity;
        // Must be set before setupDialog, which reads it to choose the label; it must also be
        // non-null, because that check unboxes it.
        this.postPaid = postPaid;
        setupDialog();
        refreshPasswordRows();
    }

    /**
     * Ends the pending blinker early: clears its digit, shows the icon with the given background
     * and cancels its delayed run. Does nothing when no blinker is pending.
     */
    private void resetActiveRow(int backgroundId) {
        if (blinker != null) {
            blinker.text.setText("");
            blinker.icon.setVisibility(View.VISIBLE);
            blinker.icon.setBackgroundResource(backgroundId);
            handler.removeCallbacks(blinker);
            blinker = null;
        }
    }

    @SuppressLint("InflateParams")
    private void setupDialog() {
        dialog = new Dialog(activity, R.style.no_title_dialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.atv_dialog_parental_lock, null);
        dialog.setContentView(view);

        passwordRows.add((RelativeLayout) view.findViewById(R.id.password_1));
        passwordRows.add((RelativeLayout) view.findViewById(R.id.password_2));
        passwordRows.add((RelativeLayout) view.findViewById(R.id.password_3));
        passwordRows.add((RelativeLayout) view.findViewById(R.id.password_4));

        dialog.setCancelable(false);
        // Back is acted on at key-down only, since up events return false first; other keys are
        // not consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                boolean isKeyHandled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    ParentalLockDialog.this.dismiss();
                    isKeyHandled = true;
                }
                return isKeyHandled;
            }
        });

        passwordEdit = (EditText) view.findViewById(R.id.password_edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        keypadView = view.findViewById(R.id.parent_lock_keybord);
        pinCodeText = (XMTextViewRegular)view.findViewById(R.id.tv_pin_code_text);
        if(postPaid){
            pinCodeText.setText(activity.getString(R.string.vod_post_paid_pin_code));
        }
        // The keypad reports values into keypadListener, and key1 gets the first focus.
        keypad = new NumericKeypad(keypadView, keypadListener);
        ViewUtil.requestFocusSafely(keypad.key1);
        // Added last, so setting up the views does not trigger the watcher.
        passwordEdit.addTextChangedListener(this);
    }

    /**
     * Highlights the line under the next position to fill and resets icons from that position on;
     * earlier rows keep their filled icon. For pin "12", row 2 gets the highlight and rows 2 and 3
     * the normal icon; with four digits no line is highlighted.
     */
    private void refreshPasswordRows() {
        int currentPosition = pin.length();
        for (int i = 0; i < passwordRows.size(); i++) {
            RelativeLayout relativeLayout = passwordRows.get(i);
            View line = relativeLayout.findViewById(R.id.password_line);
            View icon = relativeLayout.findViewById(R.id.password_icon);
            line.setBackgroundColor(ContextCompat.getColor(activity, (currentPosition == i) ? R.color.color_ff1d58 : R.color.color_757575));
            if (i >= currentPosition) {
                icon.setBackgroundResource(R.mipmap.ralvivo_icon_password_normal);
            }
        }
    }


    private void clearInput() {
        // pin is emptied before the text, so the watcher call that setText triggers finds nothing
        // shorter or longer to handle.
        this.pin = "";
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
        resetActiveRow(R.mipmap.ralvivo_icon_password_normal);
        refreshPasswordRows();
        if (keypad != null) {
            ViewUtil.requestFocusSafely(keypad.key1);
        }
    }

    public final void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public interface ParentalLockListener {
        void onWrongPin();

        void onPinEntered(String pwd);

        void onCancel();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {

        String enteredValue = s.toString();

        // A shorter text means a deletion: pin follows the text and any digit on show is hidden at
        // once.
        if (enteredValue.length() < this.pin.length()) {
            this.pin = enteredValue;
            resetActiveRow(R.mipmap.ralvivo_icon_password_normal);
            refreshPasswordRows();

        } else if (enteredValue.length() > 0 && enteredValue.length() <= 4) {
            // Takes the last character as the digit to show; it must be a digit, or parseInt
            // throws. For pin "12" and text "123", value is 3 and pin becomes "123". Row 2 then
            // shows "3" with its icon hidden, and the earlier blinker ends with the filled icon.
            String[] tokens = enteredValue.split("");

            int value = Integer.parseInt(tokens[tokens.length - 1]);
            if (this.pin.length() < 4) {
                this.pin = enteredValue;
                RelativeLayout row = null;
                if (pin.length() > 0) {
                    row = passwordRows.get(pin.length() - 1);
                }
                resetActiveRow(R.mipmap.ralvivo_icon_password_sel);
                if (row != null) {
                    ImageView icon = (ImageView) row.findViewById(R.id.password_icon);
                    TextView text = (TextView) row.findViewById(R.id.password_text);
                    blinker = new PasswordBlinker(icon, text);
                    blinker.icon.setVisibility(View.INVISIBLE);
                    blinker.text.setText(String.valueOf(value));
                    // After one second the blinker swaps the digit back for the filled icon.
                    handler.postDelayed(blinker, 1000);
                }
                refreshPasswordRows();
            }
        }

        // Reached on every change; once there are four digits the entry is checked against the
        // stored PIN. On a mismatch, setText("") re-enters this watcher, which empties pin through
        // the deletion branch before the rows are refreshed.
        if (this.pin.length() == 4) {
            if (SharedSettings.getInstance().getUserPcPin().equals(this.pin)) {
                if (listener != null) {
                    listener.onPinEntered(this.pin);
                }
                // dismiss also clears the input, so a later show starts empty.
                ParentalLockDialog.this.dismiss();
            } else {
                if (listener != null) {
                    listener.onWrongPin();
                }
                passwordEdit.setText("");
                refreshPasswordRows();
                resetActiveRow(R.mipmap.ralvivo_icon_password_normal);
            }
        }
    }

    /**
     * Restores a row to its filled icon after its digit has been shown; either run by the handler
     * or ended early by resetActiveRow.
     */
    final class PasswordBlinker implements Runnable {
        ImageView icon;
        TextView text;

        public PasswordBlinker(ImageView icon, TextView text) {
            this.icon = icon;
            this.text = text;
        }

        public final void run() {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setBackgroundResource(R.mipmap.ralvivo_icon_password_sel);
            this.text.setText("");
        }
    }

    /**
     * Closes the dialog and resets pin, field, blinker and row state, then moves focus back to
     * key1.
     */
    public final void dismiss() {
        dialog.dismiss();
        clearInput();
    }
}
