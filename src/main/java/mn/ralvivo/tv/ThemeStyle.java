/*
 * Maps a saved theme index to drawables: 0 picks the plain button, focus and logo images, and 1
 * picks the red ones. theme defaults to 1 until loadTheme reads SharedSettings. Any other value
 * leaves view backgrounds unchanged, while getLogoResource falls back to the plain logo.
 */
package mn.ralvivo.tv;

import android.view.View;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.player.SharedSettings;

public final class ThemeStyle {

    /**
     * Static and shared by all callers, so a loadTheme call changes what every later apply call
     * uses.
     */
    public static int theme;
    static {
        theme = 1;
    }

    public static final void loadTheme() {
        theme = SharedSettings.getInstance().getXmediaStyle();
    }

    public static final void applyButtonBackground(final View view) {
        final int currentTheme = ThemeStyle.theme;
        if (currentTheme == 0) {
            view.setBackgroundResource(R.drawable.atv_button_selector);
        } else if (currentTheme == 1) {
            view.setBackgroundResource(R.drawable.atv_button_selector_red);
        }
    }

    public static final void applyFocusBackground(final View view) {
        final int currentTheme = ThemeStyle.theme;
        if (currentTheme == 0) {
            view.setBackgroundResource(R.mipmap.atv_button_focus);
        } else if (currentTheme == 1) {
            view.setBackgroundResource(R.mipmap.atv_button_focus_red);
        }
    }

    public static final int getLogoResource() {
        final int currentTheme = ThemeStyle.theme;
        if (currentTheme == 0) {
            return R.mipmap.xmedia_logo_en;
        }
        if (currentTheme == 1) {
            return R.mipmap.xmedia_logo_en_red;
        }
        return R.mipmap.xmedia_logo_en;
    }
}
