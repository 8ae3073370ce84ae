/*
 * Shows the user header of the me page: the logged-in user's profile read from SharedSettings, or
 * an offline layout with a sign-in button. Clicking sign-in sets MePage.needRefresh, which
 * MeListPage clears when it next binds a destination cell and then refocuses that row. Focus can
 * land only on the sign-in button, and while that button has focus, D-pad left, right and up are
 * turned into handler messages for moving to other rows.
 */
package mn.ralvivo.tv.home.list;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;

public final class MeUserInfoPage extends HomeItemKeyListener {
    /**
     * Field initializers run right after the superclass constructor returns, so itemView must
     * already be set by HomeItemKeyListener's constructor.
     */
    private View offlineLayout = this.itemView.findViewById(R.id.ottme_userinfo_offline_layout);
    private View onlineLayout;
    private ImageView posterView;
    private TextView nameView;
    private TextView mobileView;
    private TextView numberView;
    private TextView emailView;
    private View vooidLayout;
    private TextView vooidView;
    private View signinButton = this.itemView.findViewById(R.id.ottme_userinfo_btn_xmedia_signin);

    public MeUserInfoPage(PageContext pageContext, View view, Handler handler, HomeItem homeItem) {
        super(pageContext, view, handler, homeItem);
        // Only the sign-in button gets listeners, so onClick and onKey are reached only from it.
        signinButton.setOnClickListener(this);
        signinButton.setOnKeyListener(this);
        onlineLayout = this.itemView.findViewById(R.id.ottme_userinfo_online_layout);
        posterView = (ImageView) this.itemView.findViewById(R.id.ottme_userinfo_poster);
        nameView = (TextView) this.itemView.findViewById(R.id.ottme_userinfo_name);
        mobileView = (TextView) this.itemView.findViewById(R.id.ottme_userinfo_mobile);
        numberView = (TextView) this.itemView.findViewById(R.id.ottme_userinfo_number);
        emailView = (TextView) this.itemView.findViewById(R.id.ottme_userinfo_email);
        vooidLayout = this.itemView.findViewById(R.id.ottme_userinfo_vooid_layout);
        vooidView = (TextView) this.itemView.findViewById(R.id.ottme_userinfo_vooid);
    }

    @Override
    protected final void loadContent() {
        ViewUtil.show(itemView);
        SharedSettings.getInstance();
        if (SharedSettings.isUserLoggedIn()) {
            ViewUtil.hide(offlineLayout);
            ViewUtil.show(onlineLayout);
            ImageLoader.getInstance();
            // The avatar is loaded from the stored head URL, with the default user-head drawable
            // as a fallback.
            ImageLoader.loadBitmap(posterView, SharedSettings.getUserHead(), R.mipmap.atv_me_icon_userhead, page.appContext);
            TextView textView;
            // Prefer the nickname, fall back to the user name
            if (TextUtils.isEmpty(SharedSettings.getUserNickname())) {
                textView = nameView;
                textView.setText(SharedSettings.getUserUsername());
            } else {
                textView = nameView;
                textView.setText(SharedSettings.getUserNickname());
            }
            textView = mobileView;
            textView.setText(SharedSettings.getUserMobile());
            textView = numberView;
            textView.setText(SharedSettings.getUserUserid());
            textView = emailView;
            textView.setText(SharedSettings.getUserEmail());
            String userVooid = SharedSettings.getUserVooid();
            // The layout is hidden when the value is empty, but the text is set in either case.
            if (TextUtils.isEmpty(userVooid)) {
                ViewUtil.hide(vooidLayout);
            } else {
                ViewUtil.show(vooidLayout);
            }
            vooidView.setText(userVooid);
            return;
        }
        // When logged out, the online layout is hidden and the offline layout and sign-in button
        // are shown.
        ViewUtil.hide(onlineLayout);
        ViewUtil.show(offlineLayout);
        ViewUtil.show(signinButton);
    }

    @Override
    protected final void focusFirst() {
        // Focus is requested only when the offline layout is visible; when logged in, neither
        // focus method moves focus.
        if (ViewUtil.isVisible(offlineLayout)) {
            ViewUtil.requestFocusSafely(signinButton);
        }
    }

    @Override
    protected final void focusLast() {
        if (ViewUtil.isVisible(offlineLayout)) {
            ViewUtil.requestFocusSafely(signinButton);
        }
    }

    @Override
    protected final void refresh() {
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.ottme_userinfo_btn_xmedia_signin) {
            // Marks the list row for refocusing once the user returns from sign-in.
            MePage.needRefresh = true;
            ActivityLauncher.openSignIn(page.appContext);
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down events are handled; on any key-down both MePage flags are cleared before
        // the key is checked.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        MePage.needRefresh = false;
        MePage.dataStale = false;
        // On the sign-in button, left sends message 2, right sends 3 and up sends 1, and each
        // returns true; any other key or view returns false so default handling proceeds.
        int id = view.getId();
        // Arrow keys on the sign-in button move focus to other rows
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    return false;
                }
            } else if (id != R.id.ottme_userinfo_btn_xmedia_signin) {
                return false;
            } else {
                handler.sendEmptyMessage(3);
                return true;
            }
        } else if (id != R.id.ottme_userinfo_btn_xmedia_signin) {
            return false;
        } else {
            handler.sendEmptyMessage(2);
            return true;
        }
        if (id != R.id.ottme_userinfo_btn_xmedia_signin) {
            return false;
        }
        handler.sendEmptyMessage(1);
        return true;
    }
}
