/*
 * Gives a view a FadeLayerDrawable background built from three blank 960x540 bitmaps, then fades
 * posters loaded by Glide over it. When a load completes, the poster becomes the top layer and the
 * previous top stays beneath it during a 500 ms fade.
 */
package mn.ralvivo.tv.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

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


        // Three layers are needed because fadeIn reads layers 1 and 2 by index; layer 0 only fills
        // the first slot.
        fadeDrawable = new FadeLayerDrawable(new BitmapDrawable[]{createPlaceholder(), createPlaceholder(), createPlaceholder()});
        hostView.setBackground(fadeDrawable);
    }

    private BitmapDrawable createPlaceholder() {
        Bitmap bitmap;
        // The createBitmap overload with a hasAlpha flag exists only from API 26, so older devices
        // use the three-argument form.
        if (DeviceUtils.isModernDevice()) {
            bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888, false);
        } else {
            bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setAutoMirrored(true);
        return drawable;
    }

    /**
     * Loads the poster and fades it in over the current background; an empty URL keeps it.
     */
    public void showPoster(String url) {
        // Null or empty URLs start no load and leave the current background.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each call uses a new target, so overlapping loads fade in in the order they finish.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                fadeDrawable.fadeIn(resource, 500);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

}
