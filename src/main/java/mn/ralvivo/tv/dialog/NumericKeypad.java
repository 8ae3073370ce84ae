/*
 * Turns twelve views found inside a caller's root view, digits 0 to 9 plus delete and clear, into
 * an on-screen keypad. Each key's view id maps to a string value; a click looks that value up and
 * passes it to the KeypadListener. Focus changes color text keys white when focused and grey
 * otherwise. The constructor also links three key pairs as left and right focus neighbours. The
 * root view must contain all twelve ids, since each register method reads the found view's id
 * without a null check.
 */
package mn.ralvivo.tv.dialog;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public final class NumericKeypad implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Package-visible so that the parental lock dialog can give it initial focus.
     */
    View key1;
    /**
     * Maps each key's view id to "0" through "9", "delete" or "clear"; listeners compare against
     * these exact values.
     */
    private HashMap<Integer, String> keyValues;
    private View rootView;
    private KeypadListener listener;

    /**
     * Records the last key that gained focus; losing focus does not clear it.
     */
    private View focusedView = null;

    public NumericKeypad(View rootView, KeypadListener listener) {

        this.rootView = rootView;
        this.keyValues = new HashMap<>();

        this.listener = listener;

        keyValues.clear();

        registerKey0();
        registerKey1();
        registerKey2();
        registerKey3();

        registerKey4();
        registerKey5();
        registerKey6();
        registerKey7();

        registerKey8();
        registerKey9();
        registerDelete();
        registerKeyClear();

        // Set only after every register call, since the key fields are null until then. 3 and 4, 6
        // and 7, and 9 and clear become each other's right and left neighbours; other moves use
        // the default focus search.
        key3.setNextFocusRightId(key4.getId());
        key4.setNextFocusLeftId(key3.getId());

        key6.setNextFocusRightId(key7.getId());
        key7.setNextFocusLeftId(key6.getId());

        key9.setNextFocusRightId(clearKey.getId());
        clearKey.setNextFocusLeftId(key9.getId());
    }

    private View key0;
    private View key2;
    private View key3;
    private View key4;
    private View key5;
    private View key6;
    private View key7;
    private View key8;
    private View key9;
    private View deleteKey;
    private View clearKey;

    /**
     * Each register method follows one pattern: find the key, map its id to its value, then attach
     * the shared listeners.
     */
    private void registerKey0() {
        key0 = rootView.findViewById(R.id.keyboard_0);;
        keyValues.put(key0.getId(), "0");

        bindKey(key0);
    }

    private void registerKey1() {
        key1 = rootView.findViewById(R.id.keyboard_1);;
        keyValues.put(key1.getId(), "1");

        bindKey(key1);
    }

    private void registerKey2() {
        key2 = rootView.findViewById(R.id.keyboard_2);;
        keyValues.put(key2.getId(), "2");

        bindKey(key2);
    }

    private void registerKey3() {
        key3 = rootView.findViewById(R.id.keyboard_3);;
        keyValues.put(key3.getId(), "3");

        bindKey(key3);
    }

    private void registerKey4() {
        key4 = rootView.findViewById(R.id.keyboard_4);;
        keyValues.put(key4.getId(), "4");

        bindKey(key4);
    }

    private void registerKey5() {
        key5 = rootView.findViewById(R.id.keyboard_5);;
        keyValues.put(key5.getId(), "5");

        bindKey(key5);
    }

    private void registerKey6() {
        key6 = rootView.findViewById(R.id.keyboard_6);;
        keyValues.put(key6.getId(), "6");

        bindKey(key6);
    }

    private void registerKey7() {
        key7 = rootView.findViewById(R.id.keyboard_7);;
        keyValues.put(key7.getId(), "7");

        bindKey(key7);
    }

    private void registerKey8() {
        key8 = rootView.findViewById(R.id.keyboard_8);;
        keyValues.put(key8.getId(), "8");

        bindKey(key8);
    }

    private void registerKey9() {
        key9 = rootView.findViewById(R.id.keyboard_9);;
        keyValues.put(key9.getId(), "9");

        bindKey(key9);
    }

    private void registerDelete() {
        deleteKey = rootView.findViewById(R.id.keyboard_delete);;
        keyValues.put(deleteKey.getId(), "delete");

        bindKey(deleteKey);
    }

    private void registerKeyClear() {
        clearKey = rootView.findViewById(R.id.keyboard_clear);;
        keyValues.put(clearKey.getId(), "clear");

        bindKey(clearKey);
    }

    /**
     * This object handles key, click and focus events for every key. Because keys are focusable in
     * touch mode, a tap on an unfocused key first moves focus to it rather than clicking.
     */
    private void bindKey(View key) {

        key.setOnKeyListener(this);
        key.setOnClickListener(this);
        key.setOnFocusChangeListener(this);
        key.setClickable(true);
        key.setFocusable(true);
        key.setFocusableInTouchMode(true);
    }

    @Override
    public final void onClick(View view) {
        // Ids not in the map and a missing listener are ignored.
        if (listener != null && keyValues != null && keyValues.containsKey(view.getId())) {
            listener.onKeyPressed(keyValues.get(view.getId()));
        }
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only TextView keys, Buttons included, change color; any other view just updates
        // focusedView when it gains focus.
        if (hasFocus) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
            }
            this.focusedView = view;
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_d1d1d1));
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        // Both branches return false, so no key event is consumed and default handling, such as a
        // center-key click, still runs.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        return false;
    }

    /**
     * Receives one of the values stored in the id map.
     */
    public interface KeypadListener {
        void onKeyPressed(String key);
    }
}
