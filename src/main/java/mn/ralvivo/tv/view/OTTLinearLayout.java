/*
 * LinearLayout that draws its focused child last, over its siblings, by swapping it in the drawing
 * order with the last child; with nothing focused the normal order is kept.
 */
package mn.ralvivo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OTTLinearLayout extends LinearLayout {
    public OTTLinearLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }
    public OTTLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }
    public OTTLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }
    @Override
    protected int getChildDrawingOrder(int total, int current) {
        // indexOfChild gives -1 when nothing is focused, because getFocusedChild then returns
        // null.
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
