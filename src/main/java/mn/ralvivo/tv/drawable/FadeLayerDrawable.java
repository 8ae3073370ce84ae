/*
 * Three-layer drawable that cross-fades a new image over the previous one. fadeIn moves layer 2
 * down to layer 1, installs the new drawable as layer 2 and restarts an alpha ramp, which draw
 * advances on each frame. draw never draws layer 0.
 */
package mn.ralvivo.tv.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

public final class FadeLayerDrawable extends LayerDrawable {
    private int alpha = 255;
    private boolean animating = false;
    private long duration;
    private long startTime;

    public FadeLayerDrawable(Drawable[] drawables) {
        super(drawables);
    }

    /**
     * Layer 2 moves down to layer 1 and drawable fades in over it for duration ms.
     */
    public void fadeIn(Drawable drawable, long duration) {
        setDrawable(1, getDrawable(2));
        setDrawable(2, drawable);
        this.duration = duration;
        startTime = SystemClock.uptimeMillis();
        alpha = 0;
        animating = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {

        if (animating) {
            long now = SystemClock.uptimeMillis();
            if (now - startTime >= duration) {
                animating = false;
                alpha = 255;
            } else {
                // With duration 500 and 250 ms elapsed, alpha = 250*255/500 = 127; a duration of 0
                // takes the branch above, so it never divides by zero.
                alpha = (int) ((now - startTime) * 255 / duration);
            }
        }

        // The lower layer is drawn at full alpha only while the top layer isn't opaque.
        if (alpha != 255) {
            getDrawable(1).setAlpha(255);
            getDrawable(1).draw(canvas);
        }

        if (alpha != 0) {
            getDrawable(2).setAlpha(alpha);
            getDrawable(2).draw(canvas);
        }

        // Invalidating again schedules the next frame until the ramp ends.
        if (animating) {
            invalidateSelf();
        }
    }

}
