/*
 * Wraps the player's pay panel. It finds the name text and purchase button inside the given view,
 * applies the theme's button background and wires a click on the button to post message 12291 to
 * the handler.
 */
package mn.ralvivo.tv.vod.player;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;

/**
 * Pay overlay with purchase button.
 */
public final class PayOverlay {
    public View view;
    Handler handler;
    private Button purchaseButton;
    private TextView nameText;

    public PayOverlay(View view, Handler handler) {
        this.view = view;
        this.handler = handler;
        nameText = (TextView) this.view.findViewById(R.id.osd_pay_name);
        purchaseButton = (Button) this.view.findViewById(R.id.osd_pay_purchase);
        ThemeStyle.applyButtonBackground(purchaseButton);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no handler the click does nothing; otherwise only an empty message with
                // code 12291 is sent, and the handler decides what follows.
                if (PayOverlay.this.handler == null) return;
                PayOverlay.this.handler.sendEmptyMessage(12291);
            }
        });
    }
}
