/*
 * Leanback VerticalGridView subclass with no added behaviour; each of the three constructors
 * passes its arguments straight to the matching superclass constructor, so the type can be used in
 * layouts like the base class.
 */
package mn.ralvivo.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

public class ATVVerticalGridView extends VerticalGridView {

    public ATVVerticalGridView(Context context) {
        super(context);
    }

    public ATVVerticalGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ATVVerticalGridView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
