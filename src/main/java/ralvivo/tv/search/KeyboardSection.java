/*
 * Drives the on-screen search keyboard: the constructor shows one of two keypad layouts according
 * to the saved language and builds a LatinKeypad and a CyrillicKeypad that share the same
 * SearchQueryListener. The focus methods check which layout is visible and move focus onto a key
 * of that keypad. hide does nothing, so this section stays on screen.
 */
package ralvivo.tv.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;

public final class KeyboardSection extends SearchSection{

    /** Хайлт хийж байгаа түлхүүр үгээ энд байна */
    EditText editText;

    private ViewGroup englishKeyboard;
    private ViewGroup ralvivoKeyboard;

    private LatinKeypad englishKeys;
    private CyrillicKeypad ralvivoKeys;

    private KeyboardCallback keyboardCallback = new KeyboardCallback() {

    };

    private View focusHelper;

    View editLayout;

    public KeyboardSection(Activity activity, Context context, View view, XMSearchActivity.SearchResultGroup group, KeyCallback keyCallback, SearchQueryListener caller) {
        super(activity, context, view, group, keyCallback);

        editLayout = view.findViewById(R.id.search_edittext_layout);
        editText = view.findViewById(R.id.search_edittext);

        englishKeyboard = view.findViewById(R.id.search_keybord_eng_layout);
        ralvivoKeyboard = view.findViewById(R.id.search_keybord_ralvivo_layout);

        focusHelper = view.findViewById(R.id.view_foucus_helper);

        // Хэлний тохиргооноос хамааруулан гарын аль нэгийг харуулна
        String defaultLanguage = SharedSettings.getInstance().getLanguage();
        // Any language value ending in "mn" shows the layout driven by CyrillicKeypad; every other
        // value shows the LatinKeypad layout.
        if (defaultLanguage.endsWith("mn")) {
            ViewUtil.hide(englishKeyboard);
            ViewUtil.show(ralvivoKeyboard);
        } else {
            ViewUtil.hide(ralvivoKeyboard);
            ViewUtil.show(englishKeyboard);
        }

        // Both keypads are built whichever layout is visible, and both report to the same caller.
        englishKeys = new LatinKeypad(englishKeyboard, caller);
        ralvivoKeys = new CyrillicKeypad(ralvivoKeyboard, caller);

    }

    @Override
    protected final void setup() {
        ViewUtil.show(view);
    }

    @Override
    protected final void focusFirst() {
        // The English layout's visibility, not the language setting, picks between key A of the
        // Latin keypad and the Cyrillic A key.
        ViewUtil.requestFocusSafely(ViewUtil.isVisible(englishKeyboard) ? englishKeys.keyA : ralvivoKeys.keyCyrA);
    }

    @Override
    protected final void focusLast() {

        if (ViewUtil.isVisible(englishKeyboard)) {
            // Returns to the key the keypad recorded as focused when there is one, otherwise to
            // its search key.
            ViewUtil.requestFocusSafely(englishKeys.focusedView != null ? englishKeys.focusedView : englishKeys.keySearch);
        } else {
            ViewUtil.requestFocusSafely(ralvivoKeys.focusedView != null ? ralvivoKeys.focusedView : ralvivoKeys.keySearch);
        }
    }

    @Override
    protected final void hide() {
        // Nothing
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Replaces the base pulse with a scale to 1.09 on focus and back on blur; the base class
        // animation is not run here.
        if(hasFocus) {
            ViewAnimUtils.pulseScale(v, 1.09f);
        }else {
            ViewAnimUtils.reversePulseScale(v, 1.09f);
        }
    }

    public interface KeyboardCallback { }
}
