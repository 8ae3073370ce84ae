/*
 * Builds an on-screen Latin-alphabet and digit keyboard for a search screen from views that are
 * already laid out, and it is navigated with D-pad keys. The constructor finds each key by
 * resource id, maps its view id to the string it sends, and makes this object its click and focus
 * listener. A click forwards the mapped string to the SearchQueryListener. A focus change
 * recolours and animates the key and records it in focusedView. Key events always pass through
 * unconsumed, so focus movement comes from the framework and the next-focus links set at the end
 * of the constructor.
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
 * Keeps lint from suggesting a SparseArray for the Integer-keyed map below.
 */
@SuppressLint("UseSparseArrays")
public final class LatinKeypad implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Layout in which all keys are found; only the constructor reads it.
     */
    private View rootView;

    /**
     * Maps each key's view id to what it sends: an uppercase letter, a digit, or one of the words
     * delete, clear, space and search. The constructor fills it once, and ids not in it are
     * ignored on click.
     */
    private HashMap<Integer, String> keyLabels;
    /**
     * Target of every click; when it is null, onClick returns without sending anything.
     */
    private SearchQueryListener listener;
    private View key9;
    private View key8;
    private View key7;
    private View key6;
    private View key5;
    private View key4;
    private View key3;
    private View key2;
    private View key1;
    private View key0;
    /**
     * Last key to gain focus; it stays null until one does and is not reset when focus leaves.
     */
    View focusedView = null;
    View keyA;
    private View keyB;
    private View keyC;
    private View keyD;
    private View keyE;
    private View keyF;
    private View keyG;
    private View keyH;
    private View keyI;
    private View keyJ;
    private View keyK;
    private View keyL;
    private View keyM;
    private View keyN;
    private View keyO;
    private View keyP;
    private View keyQ;
    private View keyR;
    private View keyS;
    private View keyT;
    private View keyU;
    private View keyV;
    private View keyW;
    private View keyX;
    private View keyY;
    private View keyZ;
    private View keyDelete;
    private View keyClear;
    private View keySpace;
    View keySearch;

    /**
     * The layout under view must contain every id used below, or getId on the null lookup result
     * throws NullPointerException. Digits are set up first here, then letters, then the control
     * keys, but the order has no effect because the map and listeners are only used after
     * construction.
     */
    public LatinKeypad(View view, SearchQueryListener searchQueryListener) {
        this.rootView = view;
        this.keyLabels = new HashMap<>();
        this.listener = searchQueryListener;
        this.keyLabels.clear();
        // Each digit key sends its digit as a one-character string, for example "0" for this key.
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
        // Letter keys send uppercase strings, so a click on keyboard_a passes "A" to the listener.
        this.keyA = this.rootView.findViewById(R.id.keyboard_a);
        this.keyA.setOnKeyListener(this);
        this.keyLabels.put(this.keyA.getId(), "A");
        setupKey(this.keyA);
        this.keyB = this.rootView.findViewById(R.id.keyboard_b);
        this.keyB.setOnKeyListener(this);
        this.keyLabels.put(this.keyB.getId(), "B");
        setupKey(this.keyB);
        this.keyC = this.rootView.findViewById(R.id.keyboard_c);
        this.keyC.setOnKeyListener(this);
        this.keyLabels.put(this.keyC.getId(), "C");
        setupKey(this.keyC);
        this.keyD = this.rootView.findViewById(R.id.keyboard_d);
        this.keyD.setOnKeyListener(this);
        this.keyLabels.put(this.keyD.getId(), "D");
        setupKey(this.keyD);
        this.keyE = this.rootView.findViewById(R.id.keyboard_e);
        this.keyE.setOnKeyListener(this);
        this.keyLabels.put(this.keyE.getId(), "E");
        setupKey(this.keyE);
        this.keyF = this.rootView.findViewById(R.id.keyboard_f);
        this.keyF.setOnKeyListener(this);
        this.keyLabels.put(this.keyF.getId(), "F");
        setupKey(this.keyF);
        this.keyG = this.rootView.findViewById(R.id.keyboard_g);
        this.keyG.setOnKeyListener(this);
        this.keyLabels.put(this.keyG.getId(), "G");
        setupKey(this.keyG);
        this.keyH = this.rootView.findViewById(R.id.keyboard_h);
        this.keyH.setOnKeyListener(this);
        this.keyLabels.put(this.keyH.getId(), "H");
        setupKey(this.keyH);
        this.keyI = this.rootView.findViewById(R.id.keyboard_i);
        this.keyI.setOnKeyListener(this);
        this.keyLabels.put(this.keyI.getId(), "I");
        setupKey(this.keyI);
        this.keyJ = this.rootView.findViewById(R.id.keyboard_j);
        this.keyJ.setOnKeyListener(this);
        this.keyLabels.put(this.keyJ.getId(), "J");
        setupKey(this.keyJ);
        this.keyK = this.rootView.findViewById(R.id.keyboard_k);
        this.keyK.setOnKeyListener(this);
        this.keyLabels.put(this.keyK.getId(), "K");
        setupKey(this.keyK);
        this.keyL = this.rootView.findViewById(R.id.keyboard_l);
        this.keyL.setOnKeyListener(this);
        this.keyLabels.put(this.keyL.getId(), "L");
        setupKey(this.keyL);
        this.keyM = this.rootView.findViewById(R.id.keyboard_m);
        this.keyM.setOnKeyListener(this);
        this.keyLabels.put(this.keyM.getId(), "M");
        setupKey(this.keyM);
        this.keyN = this.rootView.findViewById(R.id.keyboard_n);
        this.keyN.setOnKeyListener(this);
        this.keyLabels.put(this.keyN.getId(), "N");
        setupKey(this.keyN);
        // O is the key that the N key's right link leads to at the end of the constructor.
        this.keyO = this.rootView.findViewById(R.id.keyboard_o);
        this.keyLabels.put(this.keyO.getId(), "O");
        setupKey(this.keyO);
        this.keyP = this.rootView.findViewById(R.id.keyboard_p);
        this.keyLabels.put(this.keyP.getId(), "P");
        setupKey(this.keyP);
        this.keyQ = this.rootView.findViewById(R.id.keyboard_q);
        this.keyLabels.put(this.keyQ.getId(), "Q");
        setupKey(this.keyQ);
        this.keyR = this.rootView.findViewById(R.id.keyboard_r);
        this.keyLabels.put(this.keyR.getId(), "R");
        setupKey(this.keyR);
        this.keyS = this.rootView.findViewById(R.id.keyboard_s);
        this.keyLabels.put(this.keyS.getId(), "S");
        setupKey(this.keyS);
        this.keyT = this.rootView.findViewById(R.id.keyboard_t);
        this.keyLabels.put(this.keyT.getId(), "T");
        setupKey(this.keyT);
        this.keyU = this.rootView.findViewById(R.id.keyboard_u);
        this.keyLabels.put(this.keyU.getId(), "U");
        setupKey(this.keyU);
        this.keyV = this.rootView.findViewById(R.id.keyboard_v);
        this.keyLabels.put(this.keyV.getId(), "V");
        setupKey(this.keyV);
        this.keyW = this.rootView.findViewById(R.id.keyboard_w);
        this.keyLabels.put(this.keyW.getId(), "W");
        setupKey(this.keyW);
        this.keyX = this.rootView.findViewById(R.id.keyboard_x);
        this.keyLabels.put(this.keyX.getId(), "X");
        setupKey(this.keyX);
        this.keyY = this.rootView.findViewById(R.id.keyboard_y);
        this.keyLabels.put(this.keyY.getId(), "Y");
        setupKey(this.keyY);
        this.keyZ = this.rootView.findViewById(R.id.keyboard_z);
        this.keyLabels.put(this.keyZ.getId(), "Z");
        setupKey(this.keyZ);
        // Control keys send whole words, which onClick forwards unchanged; deciding what delete,
        // clear, space or search do is left to the listener.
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
        this.keyN.setNextFocusRightId(this.keyO.getId());
        // Left from O returns to N, so together with the link above, the N–O jump works both ways.
        this.keyO.setNextFocusLeftId(this.keyN.getId());
        // Right from space goes to 1 and left from 1 comes back to space.
        this.keySpace.setNextFocusRightId(this.key1.getId());
        this.key1.setNextFocusLeftId(this.keySpace.getId());
        // Left from A jumps to N in one direction only, because right from N already points to O.
        this.keyA.setNextFocusLeftId(this.keyN.getId());
        // Search also leads right to 1. The links work only because onKey lets arrow events
        // through to the framework.
        this.keySearch.setNextFocusRightId(this.key1.getId());
    }

    /**
     * Gives a key click and focus handling and makes it focusable, including in touch mode. There,
     * the first tap on an unfocused key only focuses it, and the next tap clicks it.
     */
    private void setupKey(View view) {
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Forwards the string stored for the clicked view's id; a click on keyboard_z, for example,
     * sends "Z". It returns early if there is no listener or the id is not in the map.
     */
    @Override
    public final void onClick(View view) {
        if (this.listener == null || this.keyLabels == null || !this.keyLabels.containsKey(view.getId())) {
            return;
        }
        this.listener.onQueryChanged(this.keyLabels.get(view.getId()));
    }

    /**
     * When focus moves, for example from N to O by pressing right, this runs with false for N and
     * with true for O, and focusedView ends up as O.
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
            // Returning here stops the loss branch from also running for the key gaining focus.
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_d1d1d1));
        }
        ViewAnimUtils.reversePulse(view);
    }

    /**
     * No branch returns true, so every event goes on to the framework's default handling, which
     * moves focus for arrows and clicks for centre or enter.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key-up events are let through immediately; only key-down reaches the checks that follow.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // Up and every key except down pass straight through.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        view.getId();
        // Down is also passed through, so it moves focus like the other arrows.
        return false;
    }
}
