/*
 * Horizontal scroll view that runs debounced scrolls with its own Scroller and draws the focused
 * child last. scheduleScroll stores a distance and posts message 1000 after 100 ms, replacing any
 * pending one; the handler then starts a 500 ms scroll if computeScroll has marked the previous
 * one settled, and computeScroll moves the view on each redraw.
 */
package mn.ralvivo.tv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class OTTHorizontalScrollView extends HorizontalScrollView {
    private Scroller scroller = null;

    /**
     * Distance of the scroll that is waiting to be started.
     */
    private int pendingScrollX = 0;

    /**
     * Whether the previous scroll has finished.
     */
    private boolean settled = true;
    @SuppressLint("HandlerLeak")
    private Handler  scrollHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if(msg.what == 1000) {
                if(settled){ //Only start a new scroll once the previous one has finished

                    // The distance is relative to the current position, e.g. scrollX 400 with
                    // pending 300 animates to 700; clearing it afterwards marks it consumed.
                    scroller.startScroll(getScrollX(), 0, pendingScrollX, 0, 500);
                    invalidate();
                    pendingScrollX = 0;
                 }
            }
        }
    };
    public OTTHorizontalScrollView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
        scroller = new Scroller(getContext());
    }
    public OTTHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        scroller = new Scroller(getContext());
    }

    /**
     * Only the latest distance counts: calls 200 then 300 within 100 ms yield a single scroll of
     * 300, since the value is overwritten and the delay restarts.
     */
    public final void scheduleScroll(int distance) {
        pendingScrollX = distance;

        // stop previous scroll first
        scroller.abortAnimation();

        scrollHandler.removeMessages(1000);
        scrollHandler.sendEmptyMessageDelayed(1000, 100L);
    }

    @Override
    public void computeScroll() {
        // Negative positions are cut off: the animation ends, the view is pinned at X 0 and
        // counted as settled.
        if (scroller.getCurrX() < 0) {
            scroller.abortAnimation();
            scrollTo(0, scroller.getCurrY());
            scroller.setFinalX(0);
            settled = true;
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());

            postInvalidate();
            settled = false; //Still sliding
            return;
        }
        if (!settled) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        settled = true;
    }

    @Override
    protected int getChildDrawingOrder(int total, int current) {
        // Swaps the focused child with the last drawing slot so it draws on top, e.g. four
        // children with child 1 focused draw as 0, 3, 2, 1.
        int idx = indexOfChild(getFocusedChild());
        if (idx == -1) {
            return current;
        } else if (current == idx) {
            return total - 1;
        } else if (current == total - 1) {
            return idx;
        }
        return current;
    }
}
