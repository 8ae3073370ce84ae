package mn.ralvivo.tv.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Sets the host view's background to a FadeLayerDrawable built from three blank placeholder
 * bitmaps.
 */
public final class LoadingBackground {
    private final Context context;
    private FadeLayerDrawable fadeDrawable;
    private View hostView;
    public String title = "";
    public View view;

    private boolean animating = false;

    public LoadingBackground(View view) {
        hostView = view;
        context = hostView.getContext();


        fadeDrawable = new FadeLayerDrawable(new BitmapDrawable[]{createPlaceholder(), createPlaceholder(), createPlaceholder()});
        hostView.setBackground(fadeDrawable);
    }

    /**
     * Each bitmap is 960x540 ARGB_8888, 960*540*4 = 2,073,600 bytes. The four-argument
     * createBitmap overload exists only from API 26.
     */
    private BitmapDrawable createPlaceholder() {
        Bitmap bitmap;
        if (DeviceUtils.isModernDevice()) {
            bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888, false);
        } else {
            bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setAutoMirrored(true);
        return drawable;
    }


}
