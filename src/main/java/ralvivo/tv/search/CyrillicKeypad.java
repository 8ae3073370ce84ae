/*
 * Turns a laid-out grid of Cyrillic letter, digit and control keys into an on-screen keyboard for
 * a search screen navigated with D-pad keys. The constructor looks up each key view by resource id
 * and records the string that key stands for in a map keyed by view id. It also makes this object
 * the key's click and focus listener. A click looks the key's id up in that map and hands the
 * string to the SearchQueryListener. A focus change recolours and animates the key and remembers
 * it in focusedView. Key events are never consumed, so the framework's own focus search moves
 * between keys, steered by the next-focus links set at the end of the constructor.
 */
package ralvivo.tv.search;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;

import java.util.HashMap;

import mn.ralvivo.tv.util.ViewAnimUtils;

/**
 * Silences Android lint's advice to replace the Integer-keyed HashMap below with a SparseArray, so
 * view ids are stored as boxed Integer keys.
 */
@SuppressLint("UseSparseArrays")
public final class CyrillicKeypad implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Layout subtree in which every key is looked up; only the constructor reads it.
     */
    private View rootView;

    /**
     * View id to the string a key sends: one letter or digit, or one of the words delete, clear,
     * space and search for the control keys. The constructor fills it once, and onClick ignores
     * any view whose id is not in it.
     */
    private HashMap<Integer, String> keyLabels;
    /**
     * Receiver of every key's string; when it is null, clicks do nothing.
     */
    private SearchQueryListener listener;
    private View key5;
    private View key6;
    private View key7;
    private View keyCyrK;
    private View keyCyrL;
    private View keyCyrM;
    private View keyCyrN;
    private View keyCyrZhe;
    private View keyCyrZe;
    private View keyCyrI;
    private View keyCyrO;
    private View keyCyrShortI;
    private View key8;
    private View keyCyrOe;
    private View key9;
    /**
     * Key that most recently gained focus, or null before any key has. onFocusChange sets it only
     * on gain and never clears it on loss, so it can still name a key after focus has left the
     * keypad.
     */
    View focusedView = null;
    View keyCyrA;
    private View keyCyrB;
    private View keyCyrV;
    private View keyCyrG;
    private View keyCyrD;
    private View keyCyrYe;
    private View keyCyrYo;
    private View keyCyrP;
    private View keyCyrR;
    private View keyCyrS;
    private View keyCyrT;
    private View keyCyrU;
    private View keyCyrUe;
    private View keyCyrF;
    private View keyCyrKh;
    private View keyCyrTs;
    private View keyCyrCh;
    private View keyCyrSh;
    private View keyCyrShch;
    private View keyCyrHardSign;
    private View keyCyrSoftSign;
    private View keyCyrYery;
    private View keyCyrE;
    private View keyCyrYu;
    private View keyCyrYa;
    private View key0;
    private View key1;
    private View key2;
    private View key3;
    private View key4;
    private View keyDelete;
    private View keyClear;
    private View keySpace;
    View keySearch;

    /**
     * Every id looked up below must exist under view. findViewById returns null for an id it
     * cannot find, and the getId call that follows then throws NullPointerException. The order of
     * the calls within each key's block does not matter, because none of the listeners runs until
     * construction has finished.
     */
    public CyrillicKeypad(View view, SearchQueryListener searchQueryListener) {
        this.rootView = view;
        this.keyLabels = new HashMap<>();
        this.listener = searchQueryListener;
        this.keyLabels.clear();
        // Each key goes through the same steps: find the view, map its id to its string, register
        // this object for raw key events, and let setupKey add click and focus handling. For this
        // first key, a later click sends "А" to the listener.
        this.keyCyrA = this.rootView.findViewById(R.id.keybord_11);
        this.keyLabels.put(this.keyCyrA.getId(), "А");
        this.keyCyrA.setOnKeyListener(this);
        setupKey(this.keyCyrA);
        this.keyCyrB = this.rootView.findViewById(R.id.keybord_12);
        this.keyLabels.put(this.keyCyrB.getId(), "Б");
        this.keyCyrB.setOnKeyListener(this);
        setupKey(this.keyCyrB);
        this.keyCyrV = this.rootView.findViewById(R.id.keybord_13);
        this.keyLabels.put(this.keyCyrV.getId(), "В");
        this.keyCyrV.setOnKeyListener(this);
        setupKey(this.keyCyrV);
        this.keyCyrG = this.rootView.findViewById(R.id.keybord_14);
        this.keyLabels.put(this.keyCyrG.getId(), "Г");
        this.keyCyrG.setOnKeyListener(this);
        setupKey(this.keyCyrG);
        this.keyCyrD = this.rootView.findViewById(R.id.keybord_15);
        this.keyLabels.put(this.keyCyrD.getId(), "Д");
        this.keyCyrD.setOnKeyListener(this);
        setupKey(this.keyCyrD);
        this.keyCyrYe = this.rootView.findViewById(R.id.keybord_16);
        this.keyLabels.put(this.keyCyrYe.getId(), "Е");
        this.keyCyrYe.setOnKeyListener(this);
        setupKey(this.keyCyrYe);
        // Е and Ё are separate keys with their own ids, so each sends its own letter rather than
        // sharing one.
        this.keyCyrYo = this.rootView.findViewById(R.id.keybord_17);
        this.keyLabels.put(this.keyCyrYo.getId(), "Ё");
        this.keyCyrYo.setOnKeyListener(this);
        setupKey(this.keyCyrYo);
        this.keyCyrZhe = this.rootView.findViewById(R.id.keybord_18);
        this.keyLabels.put(this.keyCyrZhe.getId(), "Ж");
        this.keyCyrZhe.setOnKeyListener(this);
        setupKey(this.keyCyrZhe);
        this.keyCyrZe = this.rootView.findViewById(R.id.keybord_19);
        this.keyLabels.put(this.keyCyrZe.getId(), "З");
        this.keyCyrZe.setOnKeyListener(this);
        setupKey(this.keyCyrZe);
        // From here the key listener is set before the label is stored. The two calls do not
        // depend on each other, so the swapped order changes nothing.
        this.keyCyrI = this.rootView.findViewById(R.id.keybord_1a);
        this.keyCyrI.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrI.getId(), "И");
        setupKey(this.keyCyrI);
        this.keyCyrShortI = this.rootView.findViewById(R.id.keybord_1b);
        this.keyCyrShortI.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrShortI.getId(), "Й");
        setupKey(this.keyCyrShortI);
        this.keyCyrK = this.rootView.findViewById(R.id.keybord_1c);
        this.keyCyrK.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrK.getId(), "К");
        setupKey(this.keyCyrK);
        this.keyCyrL = this.rootView.findViewById(R.id.keybord_1d);
        this.keyCyrL.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrL.getId(), "Л");
        setupKey(this.keyCyrL);
        this.keyCyrM = this.rootView.findViewById(R.id.keybord_1e);
        this.keyCyrM.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrM.getId(), "М");
        setupKey(this.keyCyrM);
        this.keyCyrN = this.rootView.findViewById(R.id.keybord_1f);
        this.keyCyrN.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrN.getId(), "Н");
        setupKey(this.keyCyrN);
        this.keyCyrO = this.rootView.findViewById(R.id.keybord_1g);
        this.keyCyrO.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrO.getId(), "О");
        setupKey(this.keyCyrO);
        // Ө is the last key with a keybord_1 id; the end of the constructor links its right side
        // to П.
        this.keyCyrOe = this.rootView.findViewById(R.id.keybord_1h);
        this.keyCyrOe.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrOe.getId(), "Ө");
        setupKey(this.keyCyrOe);
        // П is the first key with a keybord_2 id; the end of the constructor links its left side
        // back to Ө.
        this.keyCyrP = this.rootView.findViewById(R.id.keybord_21);
        this.keyLabels.put(this.keyCyrP.getId(), "П");
        this.keyCyrP.setOnKeyListener(this);
        setupKey(this.keyCyrP);
        this.keyCyrR = this.rootView.findViewById(R.id.keybord_22);
        this.keyLabels.put(this.keyCyrR.getId(), "Р");
        this.keyCyrR.setOnKeyListener(this);
        setupKey(this.keyCyrR);
        this.keyCyrS = this.rootView.findViewById(R.id.keybord_23);
        this.keyLabels.put(this.keyCyrS.getId(), "С");
        this.keyCyrS.setOnKeyListener(this);
        setupKey(this.keyCyrS);
        this.keyCyrT = this.rootView.findViewById(R.id.keybord_24);
        this.keyLabels.put(this.keyCyrT.getId(), "Т");
        this.keyCyrT.setOnKeyListener(this);
        setupKey(this.keyCyrT);
        this.keyCyrU = this.rootView.findViewById(R.id.keybord_25);
        this.keyLabels.put(this.keyCyrU.getId(), "У");
        this.keyCyrU.setOnKeyListener(this);
        setupKey(this.keyCyrU);
        this.keyCyrUe = this.rootView.findViewById(R.id.keybord_26);
        this.keyLabels.put(this.keyCyrUe.getId(), "Ү");
        this.keyCyrUe.setOnKeyListener(this);
        setupKey(this.keyCyrUe);
        this.keyCyrF = this.rootView.findViewById(R.id.keybord_27);
        this.keyLabels.put(this.keyCyrF.getId(), "Ф");
        this.keyCyrF.setOnKeyListener(this);
        setupKey(this.keyCyrF);
        this.keyCyrKh = this.rootView.findViewById(R.id.keybord_28);
        this.keyLabels.put(this.keyCyrKh.getId(), "Х");
        this.keyCyrKh.setOnKeyListener(this);
        setupKey(this.keyCyrKh);
        this.keyCyrTs = this.rootView.findViewById(R.id.keybord_29);
        this.keyLabels.put(this.keyCyrTs.getId(), "Ц");
        this.keyCyrTs.setOnKeyListener(this);
        setupKey(this.keyCyrTs);
        this.keyCyrCh = this.rootView.findViewById(R.id.keybord_2a);
        this.keyCyrCh.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrCh.getId(), "Ч");
        setupKey(this.keyCyrCh);
        this.keyCyrSh = this.rootView.findViewById(R.id.keybord_2b);
        this.keyCyrSh.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrSh.getId(), "Ш");
        setupKey(this.keyCyrSh);
        this.keyCyrShch = this.rootView.findViewById(R.id.keybord_2c);
        this.keyCyrShch.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrShch.getId(), "Щ");
        setupKey(this.keyCyrShch);
        this.keyCyrHardSign = this.rootView.findViewById(R.id.keybord_2d);
        this.keyCyrHardSign.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrHardSign.getId(), "Ъ");
        setupKey(this.keyCyrHardSign);
        this.keyCyrSoftSign = this.rootView.findViewById(R.id.keybord_2e);
        this.keyCyrSoftSign.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrSoftSign.getId(), "Ь");
        setupKey(this.keyCyrSoftSign);
        this.keyCyrYery = this.rootView.findViewById(R.id.keybord_2f);
        this.keyCyrYery.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrYery.getId(), "Ы");
        setupKey(this.keyCyrYery);
        this.keyCyrE = this.rootView.findViewById(R.id.keybord_2g);
        this.keyCyrE.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrE.getId(), "Э");
        setupKey(this.keyCyrE);
        this.keyCyrYu = this.rootView.findViewById(R.id.keybord_2h);
        this.keyCyrYu.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrYu.getId(), "Ю");
        setupKey(this.keyCyrYu);
        // Я is the last letter key; the links below connect it to the digit 1.
        this.keyCyrYa = this.rootView.findViewById(R.id.keybord_2i);
        this.keyCyrYa.setOnKeyListener(this);
        this.keyLabels.put(this.keyCyrYa.getId(), "Я");
        setupKey(this.keyCyrYa);
        // Digit keys use keyboard_ ids rather than the keybord_ ids of the letters, and each sends
        // its digit as a one-character string, for example "0" here.
        this.key0 = this.rootView.findViewById(R.id.keyboard_0);
        this.keyLabels.put(this.key0.getId(), "0");
        this.key0.setOnKeyListener(this);
        setupKey(this.key0);
        this.key1 = this.rootView.findViewById(R.id.keyboard_1);
        this.keyLabels.put(this.key1.getId(), "1");
        this.key1.setOnKeyListener(this);
        setupKey(this.key1);
        this.key2 = this.rootView.findViewById(R.id.keyboard_2);
        this.keyLabels.put(this.key2.getId(), "2");
        this.key2.setOnKeyListener(this);
        setupKey(this.key2);
        this.key3 = this.rootView.findViewById(R.id.keyboard_3);
        this.keyLabels.put(this.key3.getId(), "3");
        this.key3.setOnKeyListener(this);
        setupKey(this.key3);
        this.key4 = this.rootView.findViewById(R.id.keyboard_4);
        this.keyLabels.put(this.key4.getId(), "4");
        this.key4.setOnKeyListener(this);
        setupKey(this.key4);
        this.key5 = this.rootView.findViewById(R.id.keyboard_5);
        this.keyLabels.put(this.key5.getId(), "5");
        this.key5.setOnKeyListener(this);
        setupKey(this.key5);
        this.key6 = this.rootView.findViewById(R.id.keyboard_6);
        this.keyLabels.put(this.key6.getId(), "6");
        this.key6.setOnKeyListener(this);
        setupKey(this.key6);
        this.key7 = this.rootView.findViewById(R.id.keyboard_7);
        this.keyLabels.put(this.key7.getId(), "7");
        this.key7.setOnKeyListener(this);
        setupKey(this.key7);
        this.key8 = this.rootView.findViewById(R.id.keyboard_8);
        this.keyLabels.put(this.key8.getId(), "8");
        this.key8.setOnKeyListener(this);
        setupKey(this.key8);
        this.key9 = this.rootView.findViewById(R.id.keyboard_9);
        this.keyLabels.put(this.key9.getId(), "9");
        this.key9.setOnKeyListener(this);
        setupKey(this.key9);
        // The four control keys send words instead of single characters. onClick forwards those
        // words unchanged, so telling them apart from typed text is left to the listener.
        this.keyDelete = this.rootView.findViewById(R.id.keyboard_delete);
        this.keyDelete.setOnKeyListener(this);
        this.keyLabels.put(this.keyDelete.getId(), "delete");
        setupKey(this.keyDelete);
        this.keyClear = this.rootView.findViewById(R.id.keyboard_clear);
        this.keyClear.setOnKeyListener(this);
        this.keyLabels.put(this.keyClear.getId(), "clear");
        setupKey(this.keyClear);
        this.keySpace = this.rootView.findViewById(R.id.keyboard_space);
        this.keyLabels.put(this.keySpace.getId(), "space");
        setupKey(this.keySpace);
        this.keySearch = this.rootView.findViewById(R.id.keyboard_search);
        this.keySearch.setOnKeyListener(this);
        this.keyLabels.put(this.keySearch.getId(), "search");
        setupKey(this.keySearch);
        // Link focus across the ends of the keyboard rows.
        this.keyCyrOe.setNextFocusRightId(this.keyCyrP.getId());
        // Left from П returns to Ө, so together with the link above, the jump between the two
        // letter blocks works in both directions.
        this.keyCyrP.setNextFocusLeftId(this.keyCyrOe.getId());
        // Right from Я goes to 1 and left from 1 returns to Я, which ties the last letter to the
        // digits.
        this.keyCyrYa.setNextFocusRightId(this.key1.getId());
        this.key1.setNextFocusLeftId(this.keyCyrYa.getId());
        // Left from А jumps to Ө in one direction only, because right from Ө already points to П.
        this.keyCyrA.setNextFocusLeftId(this.keyCyrOe.getId());
        // Right from search also lands on 1. All these links take effect only because onKey never
        // consumes the D-pad event.
        this.keySearch.setNextFocusRightId(this.key1.getId());
    }

    /**
     * Shared setup for every key: it routes clicks and focus changes to this object and makes the
     * view focusable, including in touch mode. In touch mode, the first tap on an unfocused key
     * only focuses it, and the click fires on the next tap.
     */
    private void setupKey(View view) {
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Looks up the clicked view's id in keyLabels and forwards the stored string. For example, the
     * view with id keybord_12 sends "Б", and the delete key sends "delete". Nothing is sent when
     * there is no listener or the id was never registered.
     */
    @Override
    public final void onClick(View view) {
        if (this.listener == null || this.keyLabels == null || !this.keyLabels.containsKey(view.getId())) {
            return;
        }
        this.listener.onQueryChanged(this.keyLabels.get(view.getId()));
    }

    /**
     * Pressing right on Ө traces like this: onKey returns false, the framework moves focus to П
     * through the link set in the constructor, and this method runs with false for Ө and with true
     * for П, which leaves focusedView pointing at П.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // hasFocus is true when the key gains focus. The focused key turns white and pulses, and
        // the key losing it returns to the resting grey and reverses the pulse. Views that are not
        // TextViews only get the animation.
        if (hasFocus) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
            }
            ViewAnimUtils.pulse(view);
            this.focusedView = view;
            // Returning here keeps the loss branch below from also running for the key that just
            // gained focus.
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_d1d1d1));
        }
        ViewAnimUtils.reversePulse(view);
    }

    /**
     * Every path returns false, so no key event is consumed. The framework then does its default
     * handling: arrows move focus along the next-focus links, and centre or enter presses become
     * clicks.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key-up events are passed on at once; only key-down events reach the checks below.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // Up, and any key other than down, go straight on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        view.getId();
        // Down is passed on as well, so it moves focus the same way as the other arrows.
        return false;
    }
}
