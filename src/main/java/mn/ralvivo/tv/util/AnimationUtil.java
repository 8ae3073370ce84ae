/*
 * Shows or hides an ImageView and starts or stops its frame animation, which it expects to be an
 * AnimationDrawable.
 */
package mn.ralvivo.tv.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

public final class AnimationUtil {

    public static void startAnimation(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        // The cast throws ClassCastException if the view's drawable is not an AnimationDrawable.
        final AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getDrawable();
        // The start is posted to the view's message queue, so it runs on the UI thread after the
        // visibility change has been handled.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
    }

    public static void stopAnimation(ImageView imageView) {
        // The view is hidden first; the stop itself is posted and runs later on the view's queue.
        imageView.setVisibility(View.GONE);
        final AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getDrawable();
        imageView.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
            }
        });
    }

}
