/*
 * Wraps the player's login panel. It finds the name text and login button inside the given view,
 * applies the theme's button background and wires a click on the button to post message 12293 to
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
 * Login overlay with login button.
 */
public final class LoginOverlay {
    public View view;
    Handler handler;
    public Button loginButton;
    private TextView nameText;

    public LoginOverlay(View view, Handler handler) {
        this.view = view;
        this.handler = handler;
        nameText = (TextView) this.view.findViewById(R.id.osd_login_name);
        loginButton = (Button) this.view.findViewById(R.id.osd_login_login);
        ThemeStyle.applyButtonBackground(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no handler the click does nothing; otherwise only an empty message with
                // code 12293 is sent, and the handler decides what follows.
                if (LoginOverlay.this.handler == null) return;
                LoginOverlay.this.handler.sendEmptyMessage(12293);
            }
        });
    }
}
