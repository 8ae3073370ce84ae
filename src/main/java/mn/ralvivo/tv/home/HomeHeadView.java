/*
 * Builds and runs the home screen's top bar: the logo, a clock, the network status icons, and six
 * items (user, mobile, search, settings, inbox, dynamic message). The constructor looks up and
 * themes the views, makes this object the click, focus and key listener for the six items, and
 * starts two repeating loops: the clock on timeHandler and the network refresh on netView.handler.
 * release() stops both loops. All items start unfocusable until setFocusEnabled(true). Clicks and
 * D-pad presses become numbered messages on eventHandler. logoImage is static, so loadLogo works
 * only after a constructor has run.
 */
package mn.ralvivo.tv.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.message.XMMessageActivity;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;

public final class HomeHeadView implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    // Dynamic message view
    public View dynamicMessageLayout;
    public TextView dynamicMessageText;
    public StyleATopNetView netView;
    /**
     * Mirrors the last value passed to setFocusEnabled; being static, it is shared by every
     * instance of this class.
     */
    public static boolean focusEnabled;
    public SettingsDialog settingsDialog;
    /**
     * Reset to false at the start of every click and set to true only by the settings item, so it
     * tells whether the last header click opened the settings dialog.
     */
    public static boolean settingOpen;

    private final Handler timeHandler;
    /**
     * Redraws the clock and re-posts itself every 5000 ms on timeHandler, so it keeps running
     * until release() removes it.
     */
    Runnable timeTicker;

    /**
     * Static so loadLogo can be called without an instance; it stays null until a constructor has
     * run and assigned it.
     */
    private static ImageView logoImage;
    private View headView;
    private Activity activity;
    private Context context;


    // User info view
    private View userLayout;
    private ImageView userIcon;

    private View mobileLayout;
    private ImageView mobileIcon;
    private View searchLayout;
    private ImageView searchIcon;
    private TextView timeText;


    View settingLayout;
    private ImageView settingIcon;
    private View inboxLayout;
    private ImageView inboxIcon;
    private TextView inboxCount;

    /**
     * Receives the numbered messages from onClick, onKey and the settings dialog's dismiss
     * listener. Nothing here assigns it, so the owner must set it before the header takes clicks
     * or keys.
     */
    public Handler eventHandler;


    public HomeHeadView(Activity activity, Context context, View headView) {
        // Built with no looper argument, so ticks run on the constructing thread's looper, which
        // is what allows them to update timeText.
        timeHandler = new Handler();
        timeTicker = new Runnable() {
            public void run() {
                Date date;
                String currentTime = "";
                date = Calendar.getInstance().getTime();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                String time = date.toString().substring(11, 16);
                String eventDate = format.format(date);
                Time nowTime = new Time();
                nowTime.setToNow();
                // In 24-hour mode the pattern is kk:mm with no suffix. Otherwise it is hh:mm, then
                // a space and the localized am or pm string, so 14:05 shows as 02:05 followed by
                // the pm text.
                if (DateFormat.is24HourFormat(HomeHeadView.this.context)) {
                    currentTime = (String) DateFormat.format("kk:mm",
                            nowTime.toMillis(false));
                } else {
                    CharSequence dateString = DateFormat.format("hh:mm", nowTime.toMillis(false));
                    long currTime = System.currentTimeMillis();
                    Calendar myCal = Calendar.getInstance();
                    myCal.setTimeInMillis(currTime);
                    // The AM/PM half is read from a separate Calendar set to the current time, not
                    // from nowTime.
                    int apm = myCal.get(Calendar.AM_PM);
                    String ampm = "";
                    if (apm == Calendar.AM) {
                        ampm = " " + HomeHeadView.this.context.getString(R.string.am);
                    } else {
                        ampm = " " + HomeHeadView.this.context.getString(R.string.pm);
                    }
                    currentTime = (String) dateString + ampm;
                }
                String day = date.toString().substring(0, 3); // get
                // Day
                if (!"Mon".equals(day) && !"Tue".equals(day) && !"Wed".equals(day) && !"Thu".equals(day)
                        && !"Fri".equals(day) && !"Sat".equals(day)) {
                    "Sun".equals(day);
                }
                timeText.setText(currentTime);
                // Re-posting after each redraw keeps the shown minute at most about five seconds
                // behind the real one.
                timeHandler.postDelayed(timeTicker, 5000L);
            }
        };


        this.activity = activity;
        this.context = context;
        this.headView = headView;
        // Max height is in pixels, 80 on full-HD displays and 53 otherwise. adjustViewBounds keeps
        // the logo's aspect ratio when the height is capped.
        logoImage = (ImageView) headView.findViewById(R.id.home_head_logo);
        logoImage.setAdjustViewBounds(true);
        if (DisplayMetricsUtil.isFullHd()) {
            logoImage.setMaxHeight(80);
        } else {
            logoImage.setMaxHeight(53);
        }

        // Network status area (wifi / ethernet icons)
        netView = new StyleATopNetView(context);
        netView.networkLayout = headView.findViewById(R.id.home_head_network_layout);
        // wifiLayout and ethernetLayout are static fields of StyleATopNetView, shared by all its
        // instances. Their clicks, keys and focus changes go to netView, not to this class.
        StyleATopNetView.wifiLayout = netView.networkLayout.findViewById(R.id.status_icon_wifi_layout);
        StyleATopNetView.applyTheme(StyleATopNetView.wifiLayout);
        // Pointing next-focus-right at itself keeps focus on this icon when right is pressed; the
        // same is done for the ethernet icon below.
        StyleATopNetView.wifiLayout.setNextFocusRightId(StyleATopNetView.wifiLayout.getId());
        StyleATopNetView.wifiLayout.setOnClickListener(netView);
        StyleATopNetView.wifiLayout.setOnKeyListener(netView);
        StyleATopNetView.wifiLayout.setOnFocusChangeListener(netView);
        netView.wifiIcon = (ImageView) netView.networkLayout.findViewById(R.id.status_icon_wifi);
        StyleATopNetView.ethernetLayout = netView.networkLayout.findViewById(R.id.status_icon_eth_layout);
        StyleATopNetView.applyTheme(StyleATopNetView.ethernetLayout);
        StyleATopNetView.ethernetLayout.setNextFocusRightId(StyleATopNetView.ethernetLayout.getId());
        StyleATopNetView.ethernetLayout.setOnClickListener(netView);
        StyleATopNetView.ethernetLayout.setOnKeyListener(netView);
        StyleATopNetView.ethernetLayout.setOnFocusChangeListener(netView);
        netView.ethernetIcon = (ImageView) netView.networkLayout.findViewById(R.id.status_icon_eth);
        // The network icons start unfocusable, like the header items below, until
        // setFocusEnabled(true) turns them on together.
        StyleATopNetView.setLayoutsFocusable(false);
        // Refreshes once right away, then posts refreshRunnable on netView.handler; release()
        // removes that callback.
        netView.refreshNetworkState();
        netView.handler.post(netView.refreshRunnable);

        timeText = (TextView) headView.findViewById(R.id.home_head_time);
        // The first tick is posted with no delay, so the clock fills in before the first
        // five-second wait.
        timeHandler.post(timeTicker);


        userLayout = headView.findViewById(R.id.home_head_user_layout);
        applyTheme(userLayout);
        userLayout.setFocusable(false);
        userIcon = (ImageView) headView.findViewById(R.id.home_head_user_icon);

        dynamicMessageLayout = headView.findViewById(R.id.home_head_dynamic_message_layout);
        dynamicMessageLayout.setFocusable(false);
        dynamicMessageText = (TextView) headView.findViewById(R.id.home_head_dynamic_message);


        mobileLayout = headView.findViewById(R.id.home_head_mobile_layout);
        applyTheme(mobileLayout);
        mobileLayout.setFocusable(false);
        mobileIcon = (ImageView) headView.findViewById(R.id.home_head_mobile_icon);

        searchLayout = headView.findViewById(R.id.home_head_search_layout);
        applyTheme(searchLayout);
        searchIcon = (ImageView) headView.findViewById(R.id.home_head_search_icon);
        searchLayout.setFocusable(false);


        settingLayout = headView.findViewById(R.id.home_head_setting_layout);
        applyTheme(settingLayout);
        settingIcon = (ImageView) headView.findViewById(R.id.home_head_setting_icon);
        settingLayout.setFocusable(false);


        inboxLayout = headView.findViewById(R.id.home_head_message_layout);
        applyTheme(inboxLayout);
        inboxIcon = (ImageView) headView.findViewById(R.id.home_head_message_icon);
        inboxCount = (TextView) headView.findViewById(R.id.home_head_message_count);
        inboxLayout.setFocusable(false);


        // The visibility calls run in order. mobileLayout ends up hidden because the hide below
        // overrides this show. The inbox and the dynamic message also start hidden.
        ViewUtil.show(userLayout);
        ViewUtil.show(mobileLayout);
        ViewUtil.show(searchLayout);
        ViewUtil.show(settingLayout);
        ViewUtil.hide(inboxLayout);

        ViewUtil.hide(dynamicMessageLayout);
        ViewUtil.hide(mobileLayout);

        // This object handles clicks, focus and keys for all six header items. The network icons
        // use netView instead.
        userLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        inboxLayout.setOnClickListener(this);
        dynamicMessageLayout.setOnClickListener(this);

        userLayout.setOnFocusChangeListener(this);
        mobileLayout.setOnFocusChangeListener(this);
        searchLayout.setOnFocusChangeListener(this);
        settingLayout.setOnFocusChangeListener(this);
        inboxLayout.setOnFocusChangeListener(this);
        dynamicMessageLayout.setOnFocusChangeListener(this);

        userLayout.setOnKeyListener(this);
        mobileLayout.setOnKeyListener(this);
        searchLayout.setOnKeyListener(this);
        settingLayout.setOnKeyListener(this);
        inboxLayout.setOnKeyListener(this);
        dynamicMessageLayout.setOnKeyListener(this);
    }

    /**
     * Stops the clock and the network refresh loops; the activity calls it when destroyed.
     */
    public void release() {
        timeHandler.removeCallbacks(timeTicker);
        netView.handler.removeCallbacks(netView.refreshRunnable);
    }


    /**
     * Theme 0 gets the default selector and theme 1 the red one. Any other theme value leaves the
     * background set by the layout.
     */
    private static void applyTheme(View view) {
        if (ThemeStyle.theme == 0) {
            view.setBackgroundResource(R.drawable.atv_home_head_selector);
        } else if (ThemeStyle.theme == 1) {
            view.setBackgroundResource(R.drawable.atv_home_head_selector_red);
        }
    }


    /**
     * 加载logo
     */
    public static void loadLogo(String logoUrlEn, String logoUrlMn) {
        // An empty URL is replaced by the locally stored logo path from ElementInfoManager, but
        // only if that file exists; otherwise the empty string goes on to the loader. Both
        // arguments must be non-null, since isEmpty is called on them.
        String enLogoUrl = logoUrlEn;
        String znLogoUrl = logoUrlMn;
        if (logoUrlEn.isEmpty()) {
            String enLogoPath = ElementInfoManager.getInstance().getEnLogoPath();
            File fileEn = new File(enLogoPath);
            if (fileEn.exists()) {
                enLogoUrl = enLogoPath;
            }
        }
        if (logoUrlMn.isEmpty()) {
            String zhLogoPath = ElementInfoManager.getInstance().getZhLogoPath();
            File fileMn = new File(zhLogoPath);
            if (fileMn.exists()) {
                znLogoUrl = zhLogoPath;
            }
        }
        // Clears the background so only the loaded image is drawn in the logo view.
        logoImage.setBackground(null);


        // A Chinese locale loads the Mn-side URL and every other locale the En one. Both pass
        // ThemeStyle.getLogoResource() along with it.
        if (DeviceUtils.isChineseLocale(
                MainApplication.appContext)) {
            ImageLoader.getInstance().loadImage(logoImage, znLogoUrl,
                    ThemeStyle.getLogoResource(), MainApplication.appContext);
        } else {
            ImageLoader.getInstance().loadImage(logoImage, enLogoUrl,
                    ThemeStyle.getLogoResource(), MainApplication.appContext);
        }
        ViewUtil.show(logoImage);
    }




    /**
     * inboxLayout is not changed here, so it keeps the unfocusable state set in the constructor.
     */
    public void setFocusEnabled(boolean enabled) {
        userLayout.setFocusable(enabled);
        mobileLayout.setFocusable(enabled);
        searchLayout.setFocusable(enabled);
        settingLayout.setFocusable(enabled);
        dynamicMessageLayout.setFocusable(enabled);
        StyleATopNetView.setLayoutsFocusable(enabled);
        focusEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        settingOpen = false;
        switch (v.getId()) {


            // Sends message 8 to eventHandler; the click does nothing else.
            case R.id.home_head_user_layout: {
                eventHandler.sendEmptyMessage(8);
            }
            break;



            // The mobile item has no click action. The dynamic message item has no case at all, so
            // a click on either only clears settingOpen.
            case R.id.home_head_mobile_layout:
                break;



            case R.id.home_head_search_layout:
                ActivityLauncher.launchActivity(context, XMSearchActivity.class);
                break;
            case R.id.home_head_setting_layout:
                settingOpen = true;
                // A new dialog is built on every click. When it is dismissed, message 41 is sent
                // to eventHandler.
                settingsDialog = new SettingsDialog(activity, context);

                settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        eventHandler.sendEmptyMessage(41);
                    }
                });
                settingsDialog.show();
                break;


            case R.id.home_head_message_layout:
                // When oreoOrLater is set, the system notifications panel is requested by action;
                // if no activity handles it, the exception is swallowed and nothing opens.
                // Otherwise XMMessageActivity starts with NEW_TASK, which lets a non-activity
                // context start it.
                if (MainApplication.oreoOrLater) {
                    try {
                        Intent intent = new Intent("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL");
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, XMMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each item swaps its icon between the focus and normal artwork. The inbox also recolours
        // its count text, and the dynamic message changes its own background.
        if (hasFocus) {
            switch (v.getId()) {


                case R.id.home_head_user_layout:
                    userIcon.setBackgroundResource(R.mipmap.head_icon_user_focus);
                    break;


                case R.id.home_head_mobile_layout:
                    mobileIcon.setBackgroundResource(R.mipmap.head_icon_mobile_focus);
                    break;


                case R.id.home_head_search_layout:
                    searchIcon.setBackgroundResource(R.mipmap.head_icon_search_focus);
                    break;
                case R.id.home_head_setting_layout:
                    settingIcon.setBackgroundResource(R.mipmap.head_icon_setting_focus);
                    break;
                case R.id.home_head_message_layout:
                    inboxIcon.setBackgroundResource(R.mipmap.head_icon_message_focus);
                    inboxCount.setTextColor(ContextCompat.getColor(context, R.color.color_eeeeee));
                    break;
                case R.id.home_head_dynamic_message_layout:
                    v.setBackgroundResource(R.mipmap.head_message_bg_focus);
                    break;
            }
        } else {
            switch (v.getId()) {


                case R.id.home_head_user_layout:
                    userIcon.setBackgroundResource(R.mipmap.head_icon_user);
                    break;


                case R.id.home_head_mobile_layout:
                    mobileIcon.setBackgroundResource(R.mipmap.head_icon_mobile);
                    break;


                case R.id.home_head_search_layout:
                    searchIcon.setBackgroundResource(R.mipmap.head_icon_search);
                    break;
                case R.id.home_head_setting_layout:
                    settingIcon.setBackgroundResource(R.mipmap.head_icon_setting);
                    break;
                case R.id.home_head_message_layout:
                    inboxIcon.setBackgroundResource(R.mipmap.head_icon_message);
                    inboxCount.setTextColor(ContextCompat.getColor(context, R.color.color_8e8e8e));
                    break;
                case R.id.home_head_dynamic_message_layout:
                    v.setBackgroundResource(R.mipmap.head_message_bg);
                    break;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        int vid = v.getId();

        // Only key-down events are acted on. Key-up events and every key other than down and left
        // return false, so default focus handling applies.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Down from any header item sends message 1 and consumes the key.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                eventHandler.sendEmptyMessage(1);
                handled = true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Only the left-most visible item leaves the header
                boolean atLeftEdge;
                // The left-most visible item is chosen in priority order: dynamic message, then
                // inbox, then user. For example, with the dynamic message hidden and the inbox
                // visible, left on the inbox sends message 1, while left on search returns false
                // and focus moves normally.
                if (ViewUtil.isVisible(dynamicMessageLayout)) {
                    atLeftEdge = vid == R.id.home_head_dynamic_message_layout;
                } else if (ViewUtil.isVisible(inboxLayout)) {
                    atLeftEdge = vid == R.id.home_head_message_layout;
                } else {
                    atLeftEdge = ViewUtil.isVisible(userLayout) && vid == R.id.home_head_user_layout;
                }
                if (atLeftEdge) {
                    eventHandler.sendEmptyMessage(1);
                    handled = true;
                }
            }
        }
        return handled;
    }








}
