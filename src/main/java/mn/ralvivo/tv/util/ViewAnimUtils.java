package mn.ralvivo.tv.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.ralvivo.smarttv.R;

/**
 * @Description ${Animation util}<br>
 *      - Soft scale<br>
 *      - Pulse scale<br>
 *      - Shake animation<br>
 */

public final class ViewAnimUtils {

    /**
     * Loaded once with the first caller's context and shared by every later caller.
     */
    private static Animation shakeVerAnimation;
    private static Animation shakeHoriAnimation;

    /**
     * @Description ${Soft scale}
     * @return AnimatorSet
     */
    public static AnimatorSet animateScale(final View view,
                                           float fromSclaeX,
                                           final float toScaleX,
                                           float fromSclaeY,
                                           final float toScaleY, int delay) {
        // Both axes animate together; delay is used as the duration in milliseconds, not as a
        // start delay.
        AnimatorSet beginningAnimation = new AnimatorSet();
        beginningAnimation.playTogether(
                ObjectAnimator.ofFloat(view,
                        "scaleX", fromSclaeX, toScaleX),
                ObjectAnimator.ofFloat(view,
                        "scaleY", fromSclaeY, toScaleY));
        if (toScaleX != fromSclaeX || toScaleY != fromSclaeY) {
            // When the scale changes, the end values are written again on completion.
            // onAnimationEnd also runs after a cancel, so the view keeps the target scale then
            // too.
            beginningAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setScaleX(toScaleX);
                    view.setScaleY(toScaleY);
                    view.invalidate();
                }
            });
        }
        // The set is returned already started so callers can cancel it.
        beginningAnimation.setDuration(delay).start();
        return beginningAnimation;
    }

    /**
     * @Description ${Pulse scale}
     * @param view : scale target
     */
    public static void pulse(View view) {
        // Grows from 1 to 1.15 over 200 ms; reversePulse undoes it.
        animateScale(view, 1f, 1.15f, 1f, 1.15f, 200);
    }

    /**
     * @Description ${Pulse scale}
     * @param view : scale target
     * @param scale : target scale
     */
    public static void pulseScale(View view, float scale) {
        animateScale(view, 1f, scale, 1f, scale, 200);
    }

    /**
     * @Description ${Pulse translate scale}
     * @param view : scale target
     */
    public static void reversePulse(View view) {
        animateScale(view, 1.15f, 1f, 1.15f, 1f, 200);
    }

    /**
     * @Description ${Pulse translate scale}
     * @param view : scale target
     * @param scale : target scale
     */
    public static void reversePulseScale(View view, float scale) {
        animateScale(view, scale, 1f, scale, 1f, 200);
    }

    /**
     * @Description ${Shake animation}
     * @param view : shake target
     */
    public static void shake(final View view) {
        // A zero duration makes scaleY jump to 1.4 at once.
        animateScale(view, 1f, 1f, 1f, 1.4f, 0);
        // Slides the view one parent width to the right; with fill-after off it snaps back when
        // done.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(800);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);

        // 800 matches the translation duration, so change both together. After that delay the view
        // is hidden and scaleY goes back from 1.4 to 1.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.hide(view);
                animateScale(view, 1f, 1f, 1.4f, 1f, 0);
            }
        }, 800);
    }

    /**
     * @Description ${Get vertival shake animation}
     * @param context : the instance of current activity
     * @return Animation
     */
    public static Animation getShakeVerAnimation(Context context) {
        if (shakeVerAnimation == null) {
            shakeVerAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_shake_ver);
        }
        return shakeVerAnimation;
    }

    /**
     * @Description ${Get horizontal shake animation}
     * @param context : the instance of current activity
     * @return Animation
     */
    public static Animation getShakeHoriAnimation(Context context) {
        if (shakeHoriAnimation == null) {
            shakeHoriAnimation =
                    AnimationUtils.loadAnimation(context, R.anim.animation_shake_hori);
        }
        return shakeHoriAnimation;
    }

}
