package mn.ralvivo.tv;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementSMSInfo;
import com.tellato.xmedia.elements.ReturnAppUpgradeElement;
import com.tellato.xmedia.requester.XMediaAppUpgradeImp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mn.ralvivo.tv.activity.XMDesktopAddActivity;
import mn.ralvivo.tv.dialog.ExitDialog;
import mn.ralvivo.tv.drawable.LoadingBackground;
import mn.ralvivo.tv.home.HomeHeadView;
import mn.ralvivo.tv.home.HomePager;
import mn.ralvivo.tv.home.HomePager$1;
import mn.ralvivo.tv.home.HomePager$2;
import mn.ralvivo.tv.home.boot.BootView;
import mn.ralvivo.tv.home.boot.HomeAd;
import mn.ralvivo.tv.home.menu.HomeNavigator;
import mn.ralvivo.tv.home.menu.MenuHider;
import mn.ralvivo.tv.home.menu.MenuItem;
import mn.ralvivo.tv.message.SmsPoller;
import mn.ralvivo.tv.message.XMMarqueeTextView;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ToastUtil;
import mn.ralvivo.tv.view.OTTViewPager;
import ralvivo.tv.search.XMSearchActivity;

/**
 * The launcher: boot splash, header, menu tabs and one page per tab. The views and pages report
 * to the ui handler by message number.
 */
public class HomeActivity extends BaseActivity {
    private static final String TAG = "HomeActivity";

    private BootView boot;
    private HomeHeadView head;
    private HomePager pager;
    private ImageView loadingImage;
    private ViewGroup marqueeLayout;

    @SuppressLint("HandlerLeak")
    private final Handler ui = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tasks that end after the screen is gone still send their results here.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    focusTab(pager.pageSource.selectedIndex);
                    break;
                case 2:
                    pager.viewPager.setCurrentItem(pager.currentIndex - 1);
                    break;
                case 3:
                    pager.viewPager.setCurrentItem(pager.currentIndex + 1);
                    break;
                case 8:
                    openUserTab();
                    break;
                case 9:
                    new UpgradeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case 39:
                    // No network after the boot's retries: the tabs load without the upgrade check.
                    pager.init(true);
                    break;
                case 16:
                    if (pager.pages != null && pager.currentIndex < pager.pages.size()) {
                        pager.showPage(pager.pages.get(pager.currentIndex));
                    }
                    break;
                case 19:
                    AnimationUtil.startAnimation(loadingImage);
                    break;
                case 20:
                    AnimationUtil.stopAnimation(loadingImage);
                    break;
                case 21:
                    pager.pageIndicator.showPoster((String) msg.obj);
                    break;
                case 25:
                    ToastUtil.showToast(HomeActivity.this, getString(msg.arg1), Toast.LENGTH_SHORT);
                    break;
                case 33:
                    if (msg.arg1 == 1) {
                        pager.pageSource.refresh(true);
                    }
                    break;
                case 35:
                    ElementSMSInfo sms = new ElementSMSInfo();
                    sms.content = (String) msg.obj;
                    marqueeLayout.removeAllViews();
                    marqueeLayout.addView(new XMMarqueeTextView(HomeActivity.this, sms));
                    break;
                case 41:
                    // The settings dialog closed: a new language or style redraws every screen.
                    if (SharedSettings.isLanguageChanged() || SharedSettings.isXmediaStyleChanged()) {
                        SharedSettings.setLanguageChange(false);
                        SharedSettings.setXmediaStyleChange(false);
                        ThemeStyle.loadTheme();
                        recreate();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        loadingImage = (ImageView) findViewById(R.id.home_loading);
        marqueeLayout = (ViewGroup) findViewById(R.id.home_marquee);

        boot = new BootView(this, findViewById(R.id.home_boot), ui);
        // Built before the config arrives, which loads the logo into this header.
        head = new HomeHeadView(this, getApplicationContext(), findViewById(R.id.home_head));
        head.eventHandler = ui;
        head.netView.messageHandler = ui;

        pager = new HomePager(this, findViewById(R.id.home_root), ui);
        pager.tabController = boot;
        pager.desktopController = head;
        pager.viewPager = (OTTViewPager) findViewById(R.id.home_pager);
        pager.addButton = (Button) findViewById(R.id.home_add);
        pager.pageIndicator = new LoadingBackground(findViewById(R.id.home_background));
        pager.addButton.setOnClickListener(new HomePager$2(pager));
        pager.addButton.setOnKeyListener(new HomePager$1(pager));
        MenuHider.loadHidden();
        // The tabs load once the boot's network poll has sent 9 (after the upgrade check) or 39.

        ElementInfoManager info = ElementInfoManager.getInstance();
        info.activity = this;
        info.new ConfigTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        info.new LinkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        info.new HelpTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        InitManager initManager = InitManager.getInstance();
        // MainApplication.enableAds follows whether the ad service could be reached.
        initManager.callback = new InitManager.InitCallback() {
            @Override
            public void onResult(boolean success) {
                MainApplication.enableAds = success;
            }
        };
        initManager.startAdInit();

        HomeAd homeAd = new HomeAd(this, findViewById(R.id.home_ad));
        homeAd.queryTask = homeAd.new AdQueryTask();
        homeAd.queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        SmsPoller poller = SmsPoller.getInstance();
        poller.activity = this;
        poller.handler = ui;
        ui.post(poller.pollRunnable);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (XMDesktopAddActivity.desktopChanged) {
            XMDesktopAddActivity.desktopChanged = false;
            pager.pageSource.refresh(true);
        }
        // Lets a page pick up what changed meanwhile, such as a sign-in.
        if (pager.pages != null && pager.currentIndex < pager.pages.size()) {
            pager.pages.get(pager.currentIndex).onEnter(true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ui.removeCallbacksAndMessages(null);
        head.release();
        super.onDestroy();
    }

    /**
     * Posted by LogoutDialog after the server ended the session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectionState state) {
        pager.pageSource.refresh(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boot.handleKey(keyCode);
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityLauncher.launchActivity(this, XMSearchActivity.class);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in a page returns to the tabs; back on the tabs or the header asks to exit.
            if (pager.viewPager.hasFocus()) {
                focusTab(pager.pageSource.selectedIndex);
            } else if (!boot.rootView.isShown()) {
                new ExitDialog(this).dialog.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves focus to a tab; focusing a tab shows its page.
     */
    private void focusTab(int index) {
        if (index < 0) {
            return;
        }
        pager.viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pager.pageSource.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        pager.pageSource.focusItemByKey(index, 0);
    }

    /**
     * The header's user icon opens the "user" tab, or sign-in when there is none.
     */
    private void openUserTab() {
        if (HomeNavigator.getMenus() != null) {
            for (MenuItem menu : HomeNavigator.getMenus()) {
                if (menu.type.equalsIgnoreCase("user")) {
                    focusTab(menu.itemIndex);
                    return;
                }
            }
        }
        if (!SharedSettings.isUserLoggedIn()) {
            ActivityLauncher.openSignIn(this);
        }
    }

    /**
     * Asks the server whether a newer version exists; the boot then goes on either way.
     */
    final class UpgradeTask extends AsyncTask<Void, Void, ReturnAppUpgradeElement> {
        @Override
        protected ReturnAppUpgradeElement doInBackground(Void... params) {
            return new XMediaAppUpgradeImp().checkUpgrade(getPackageName());
        }

        @Override
        protected void onPostExecute(ReturnAppUpgradeElement result) {
            Logger.debug(TAG, "checkUpgrade: " + (result == null ? "null" : result.resultCode + " " + result.description));
            boot.upgradeChecked = true;
            pager.init(true);
        }
    }
}
