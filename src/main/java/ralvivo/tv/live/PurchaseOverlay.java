/*
 * Holds the paid-play prompt layer's text and button and styles the button through ThemeStyle. A
 * click sends message 12291 to the handler given at construction.
 */
package ralvivo.tv.live;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;

/*
 * 付费播放提示层。
 */
public final class PurchaseOverlay
{
    // 付费播放文字说明
    TextView nameView;
    // 付费播放操作按钮
    Button purchaseButton;

    // 视图根布局
    View root;
    /**
     * When null, the purchase button does nothing.
     */
    Handler handler;

    public PurchaseOverlay(View root, Handler handler)
    {
        this.root = root;
        this.handler = handler;

        nameView = (TextView) this.root.findViewById(R.id.osd_pay_name);
        purchaseButton = (Button) this.root.findViewById(R.id.osd_pay_purchase);
        ThemeStyle.applyButtonBackground(purchaseButton);
        purchaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (PurchaseOverlay.this.handler == null)
                    return;
                // 点击付费播放操作按钮
                PurchaseOverlay.this.handler.sendEmptyMessage(12291);
            }
        });
    }
}
