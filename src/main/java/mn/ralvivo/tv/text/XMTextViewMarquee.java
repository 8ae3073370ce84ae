/*
 * Text view that always reports itself as focused, so marquee scrolling can run without real
 * focus, and that ignores focus changes.
 */
package mn.ralvivo.tv.text;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class XMTextViewMarquee extends AppCompatTextView {

    public XMTextViewMarquee(Context context) {
        super(context);
    }

    public XMTextViewMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMTextViewMarquee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always report focus so the marquee keeps running
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Calls no super method, so TextView's own focus handling, which starts and stops the marquee,
     * is skipped on every focus change.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
