/*
 * Applies the bundled Roboto bold or regular font from the app's assets to a TextView and ignores
 * a null view. Both methods are static, so the lazily created instance is not needed to use them.
 */
package mn.ralvivo.tv.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class FontUtil {

    private static FontUtil instance;

    public static FontUtil getInstance() {
        if (instance == null) {
            instance = new FontUtil();
        }
        return instance;
    }

    private FontUtil() {
    }

    public static void setBoldFont(Context context, TextView view) {
        if (view == null)
            return;

        // A new Typeface is loaded from assets on every call; nothing is kept between calls.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold_0.ttf");
        view.setTypeface(font);
    }

    public static void setRegularFont(Context context, TextView view) {
        if (view == null)
            return;

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular_0.ttf");
        view.setTypeface(font);
    }
}
