/*
 * Text view that draws one message's content scrolling from the right screen edge to the left,
 * driven by a handler loop on the main thread. Attaching measures the text and starts the loop
 * after 2 s. Each tick moves the text 3 px left and redraws every 50 ms until it has fully left
 * the view, then it restarts from the screen width after 500 ms. Detaching removes pending ticks.
 */
package mn.ralvivo.tv.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementSMSInfo;

import mn.ralvivo.tv.util.DisplayMetricsUtil;

public class XMMarqueeTextView extends AppCompatTextView {
    private Context context;
    private ScrollListener scrollListener;
    private ElementSMSInfo smsInfo;

    /**
     * Counts restarts; together with scrolling it limits how many passes are made.
     */
    private int repeatCount = 0;
    private int startOffset;
    private float offsetX;
    private float textWidth;
    /**
     * Cleared only after the last pass; while it is true, each tick schedules the next one.
     */
    boolean scrolling = false;

    public XMMarqueeTextView(Context context, ElementSMSInfo smsInfo) {
        super(context);
        this.context = context;
        this.smsInfo = smsInfo;
        // Starts the text at the screen width, just past the right edge of a full-width view.
        offsetX = DisplayMetricsUtil.getWidthPixels();
        startOffset = DisplayMetricsUtil.getWidthPixels();

        setTextSize(DisplayMetricsUtil.isFullHd() ? 18 : 12);
        setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    public XMMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        scrolling = true;
        // Width is measured once here, so it must be known before the first tick compares offsetX
        // with it.
        textWidth = getPaint().measureText(smsInfo.content);
        handler.sendEmptyMessageDelayed(0, 2000);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws the content a second time at offsetX on the text baseline, on top of what the
        // superclass rendered.
        canvas.drawText(smsInfo.content, offsetX, getBaseline(), getPaint());
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public interface ScrollListener {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The text has left the view once offsetX passes -textWidth; with a 1920 px screen
                // and 600 px text one pass is (1920+600)/3 = 840 ticks, about 42 s at 50 ms each.
                if (offsetX < -textWidth) {
                    offsetX = startOffset;
                    invalidate();
                    if (scrolling) {
                        // Counts 0, 1 and 2 pass this test, so the text crosses four times in all;
                        // after the fourth it is parked at startOffset and the loop stops.
                        if (repeatCount++ < 3) {
                            sendEmptyMessageDelayed(0, 500);
                        } else {
                            scrolling = false;
                        }
                    }
                } else {
                    offsetX -= 3;

                    invalidate();
                    if (scrolling) {
                        sendEmptyMessageDelayed(0, 50);
                    }
                }
            }
        }
    };
}
