/*
 * ViewPager for remote-control use: D-pad left and right key-downs page through arrowScroll, all
 * other keys return false, and a child passed to bringChildToFront is drawn last instead of being
 * moved. Clipping is off so children may draw past their bounds.
 */
package mn.ralvivo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class OTTViewPager extends ViewPager {

    private int frontChildIndex = 0;

    public OTTViewPager(Context context) {
        this(context, null);
    }
    public OTTViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public final boolean executeKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return arrowScroll(View.FOCUS_LEFT);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return arrowScroll(View.FOCUS_RIGHT);
            }
        }
        return false;
    }

    @Override
    public void bringChildToFront(View view) {
        // Only records the index and redraws; the child list keeps its order. A view that is not a
        // child gives -1, which turns the swap off.
        frontChildIndex = indexOfChild(view);
        postInvalidate();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int drawingIndex) {
        if (frontChildIndex != -1) {
            if (drawingIndex == childCount - 1) {
                // A stored index past the last child is pulled down to the last slot, e.g. index 5
                // with three children becomes 2.
                if (drawingIndex < frontChildIndex) {
                    frontChildIndex = drawingIndex;
                }
                drawingIndex = frontChildIndex;
            } else if (drawingIndex == frontChildIndex) {
                drawingIndex = childCount - 1;
            }
        }
        return drawingIndex;
    }
}
