/*
 * Holds the login-prompt layer's text and button and styles the button through ThemeStyle. A click
 * sends message 12293 to the handler given at construction, and does nothing when that handler is
 * null.
 */
package ralvivo.tv.live;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;

/*
 * 需要登录的提示层。
 */
public final class LoginOverlay
{
    // 需要登录文字说明
    TextView nameView;
    // 去登陆操作按钮
    Button loginButton;

    // 视图根布局
    View root;
    // 消息处理
    Handler handler;

    /**
     * root must contain osd_login_name and osd_login_login, the latter a Button.
     */
    public LoginOverlay(View root, Handler handler)
    {
        this.root = root;
        this.handler = handler;

        nameView = (TextView) this.root.findViewById(R.id.osd_login_name);
        loginButton = (Button) this.root.findViewById(R.id.osd_login_login);
        ThemeStyle.applyButtonBackground(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (LoginOverlay.this.handler == null)
                    return;
                // 点击登录操作按钮
                LoginOverlay.this.handler.sendEmptyMessage(12293);
            }
        });
    }
}
