/*
 * Leanback HorizontalGridView subclass with no added behaviour; each of the three constructors
 * passes its arguments straight to the matching superclass constructor, so the type can be used in
 * layouts like the base class.
 */
package mn.ralvivo.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

public class ATVHorizontalGridView extends HorizontalGridView {


    public ATVHorizontalGridView(Context context) {
        super(context);
    }

    public ATVHorizontalGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ATVHorizontalGridView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
