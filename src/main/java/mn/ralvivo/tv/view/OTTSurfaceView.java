/*
 * Surface view whose size comes only from the parent's measure specs, never from any content.
 */
package mn.ralvivo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class OTTSurfaceView extends SurfaceView {
    public OTTSurfaceView(final Context context) {
        super(context);
    }
    public OTTSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public OTTSurfaceView(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED,
        // e.g. EXACTLY 1920 yields 1920.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
