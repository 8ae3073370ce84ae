/*
 * Image view that drops its drawable when detached from the window; the other two overrides only
 * call the superclass.
 */
package mn.ralvivo.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OTTRecyclerImageView extends AppCompatImageView {
    public OTTRecyclerImageView(Context context) {
        super(context);
    }
    public OTTRecyclerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super so the detached view keeps no reference to the image and, when
        // reused, shows nothing until a new image is set.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
