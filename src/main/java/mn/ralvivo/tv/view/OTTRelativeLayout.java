/*
 * RelativeLayout that draws its focused child over overlapping siblings by swapping it with the
 * last drawing slot, e.g. three children with child 0 focused draw as 2, 1, 0.
 */
package mn.ralvivo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OTTRelativeLayout extends RelativeLayout {

    public OTTRelativeLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public OTTRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int total, int current) {
        int idx = indexOfChild(getFocusedChild());
        if (idx == -1) {
            return current;
        } else {
            if (current == idx) {
                return total - 1;
            }
            // The last child takes the focused child's slot, so the mapping stays a one-to-one
            // swap.
            if (current == total - 1) {
                return idx;
            }
            return current;
        }
    }
}
