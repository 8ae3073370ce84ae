/*
 * Sets a view's background image from the theme name that SharedSettings returns. The names
 * "black", "blue" and "pink" each map to their own mipmap resource. A null view or any other name
 * leaves the background untouched.
 */
package mn.ralvivo.tv.util;

import android.view.View;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.player.SharedSettings;

public final class ThemeBackgroundUtil {
    private static ThemeBackgroundUtil instance;

    public static ThemeBackgroundUtil getInstance() {
        if (instance == null) {
            instance = new ThemeBackgroundUtil();
        }
        return instance;
    }
    public static void applyThemeBackground(View view)
    {
        if(view != null)
        {
            SharedSettings.getInstance();
            if(SharedSettings.getBg().equals("black"))
            {
                view.setBackgroundResource(R.mipmap.xmedia_style_black_bg);
            }else if(SharedSettings.getBg().equals("blue"))
            {
                view.setBackgroundResource(R.mipmap.xmedia_style_blue_bg);
            }else if(SharedSettings.getBg().equals("pink"))
            {
                view.setBackgroundResource(R.mipmap.xmedia_style_pink_bg);
            }
        }
    }
}
