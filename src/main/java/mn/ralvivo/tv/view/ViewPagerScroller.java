package mn.ralvivo.tv.view;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public final class ViewPagerScroller extends Scroller {
    /**
     * Duration in ms for every scroll; both startScroll overloads ignore any duration passed in.
     */
    public int scrollDuration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }
    // Replaces the pager's internal scroller through reflection
    public final void attachTo(ViewPager viewPager) {
        try {
            // Relies on the pager's private scroller field being named "mScroller"; on failure the
            // pager keeps its own scroller and the trace is only printed.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
