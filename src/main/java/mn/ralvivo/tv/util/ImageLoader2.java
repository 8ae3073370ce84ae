/*
 * Picks a locale-specific logo image and hands it to ImageLoader, with the theme's logo resource
 * passed in as well. Empty English or Chinese paths are first replaced by the paths that
 * ElementInfoManager stores, but only when a file exists at that path. The locale check from
 * DeviceUtils then picks which of the two paths is loaded. loadImage is static, so it does not use
 * the lazily created singleton.
 */
package mn.ralvivo.tv.util;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.ThemeStyle;

public final class ImageLoader2 {
    private static ImageLoader2 instance;
    private ImageLoader2()
    {
    }

    public static ImageLoader2 getInstance()
    {
        if(instance == null)
        {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /*
     * Loads the en or zh image into view depending on the locale; empty paths
     * fall back to the stored logo paths when those files exist.
     */
    public static void loadImage(Context context, ImageView view, String enPath, String zhPath)
    {
        // enPath and zhPath must not be null, because isEmpty is called on them directly.
        if(enPath.isEmpty()) {
            ElementInfoManager.getInstance();
            String storedPath = ElementInfoManager.getEnLogoPath();
            if (new File(storedPath).exists())
                enPath = storedPath;
        }

        if(zhPath.isEmpty()){
            ElementInfoManager.getInstance();
            String storedPath = ElementInfoManager.getZhLogoPath();
            if (new File(storedPath).exists())
                zhPath = storedPath;
        }

        // The background is cleared before the load, so a leftover background does not show behind
        // the logo.
        view.setBackground(null);

        if(DeviceUtils.isChineseLocale(context))
        {
            int logoResource = ThemeStyle.getLogoResource();
            ImageLoader.getInstance();
            ImageLoader.loadImage(view, zhPath, logoResource, context);
        }
        else
        {
            int logoResource = ThemeStyle.getLogoResource();
            ImageLoader.getInstance();
            ImageLoader.loadImage(view, enPath, logoResource, context);
        }
    }

}
