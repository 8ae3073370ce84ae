/*
 * Application entry point that prepares global state before any activity runs. onCreate sets
 * appContext first. It then sets up files, display metrics, the main and ad API server lists and
 * clients, the theme, the delayed first channel fetch, the EPG store, cached channels, broadcast
 * receivers and the locale. Finally it loads the native crypto library and checks keys, returning
 * early if that check fails. Later steps rely on earlier ones; for example,
 * InitManager.getLocaleName reads appContext. The class also implements an uncaught exception
 * handler that shows the message and kills the process.
 */
package mn.ralvivo.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.tellato.xmedia.acpi.ADApiManager;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ElementUserInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.alnora.crypto.keys.TmsKeyLoader;

import java.io.File;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import mn.ralvivo.tv.common.Analytics;
import mn.ralvivo.tv.home.menu.MenuOrder;
import mn.ralvivo.tv.live.epg.EpgManager;
import ralvivo.tv.live.ChannelDataManager;
import ralvivo.tv.live.ChannelRepository;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.receiver.XMAppInfoReceiver;
import mn.ralvivo.tv.receiver.XMHomeEventReceiver;
import mn.ralvivo.tv.receiver.XMNetChangeReceiver;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.FileUtil;
import mn.ralvivo.tv.util.LocaleUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ToastUtil;

public class MainApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {
    /**
     * Static flags read across the app; useProduction picks which of two server addresses becomes
     * active below, and testMode is passed to both API clients.
     */
    public static boolean useProduction = true;
    public static boolean enableCrashReport = true;
    /**
     * oreoOrLater is set only after the key check passes, so it stays false when that check fails;
     * debugMode is handed to FileUtil.init.
     */
    public static boolean oreoOrLater, debugMode, testMode;

    public static boolean enableAds = true;
    public static boolean enableUpdates = true;

    public static Context appContext;

    public static boolean ready;

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install runs right after super so that classes in secondary dex files can load
        // before onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Locale locale = LocaleUtil.localeMap.get(SharedSettings.getInstance().getLanguage());
        if (locale != null) {
            Locale.setDefault(locale);
            Configuration configuration = new Configuration(config);
            configuration.setLocale(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: InitManager.getLocaleName and the receiver registrations below read
        // appContext.
        MainApplication.appContext = this;

        Logger.setTag("XMediaTV");

        MenuOrder.loadOrder();

        FileUtil.init(this, debugMode);

        Analytics.getInstance();

        // The data directory is derived from FileUtil's base path, so it is set only after
        // FileUtil.init.
        File user_dir=new File(FileUtil.getPath("data/"));
        FileUtil.setDataDir(user_dir.getAbsolutePath());

        DisplayMetricsUtil.setDisplayMetrics(getResources().getDisplayMetrics());

        final InitManager IM = InitManager.getInstance();

        // Builds a "|"-separated list of known servers: the production address is seeded only into
        // an empty list, and the other two are appended when absent, so an empty saved list ends
        // with three entries joined by "|".
        String addrs = SharedSettings.getInstance().getApiAddrs();
        String server1 = "https://login.tvservice.example/v1/";
        if (!addrs.contains(server1) && addrs.isEmpty())
            addrs += server1;
        server1 = "https://uat-login.tvservice.example/v1/";
        if (!addrs.contains(server1))
            addrs += "|" + server1;
        server1 = "http://203.0.113.10:9999/v1/";
        if(!addrs.contains(server1))
            addrs += "|" + server1;

        // The saved address survives only when it is non-empty and flagged as default; otherwise
        // the production address is stored. The value read before that change is then appended to
        // the list if missing.
        String addr = SharedSettings.getApiAddr();
        if (!addr.isEmpty()) {
            if (!addr.isEmpty() && !SharedSettings.getInstance().isApiAddrDefault())
                SharedSettings.getInstance().setApiAddr("https://login.tvservice.example/v1/");
        } else
            SharedSettings.getInstance().setApiAddr("https://login.tvservice.example/v1/");

        if (!addrs.contains(addr))
            addrs += "|" + addr;
        SharedSettings.getInstance().setApiAddrs(addrs);

        // Whatever the steps above chose, useProduction finally decides the active address, and
        // that is the value read back for initAPI.
        if(MainApplication.useProduction)
            SharedSettings.getInstance().setApiAddr("https://login.tvservice.example/v1/");
        else
            SharedSettings.getInstance().setApiAddr("https://uat-login.tvservice.example/v1/");

        XMediaAPIManager XMAPI = XMediaAPIManager.newInstance();
        String apiAddress = SharedSettings.getInstance().getApiAddr();
        Logger.debug("XMApiUtil","initAPI AccessToken: <hidden>");
        // The client is set up with device identifiers, the locale and stored tokens; HEVC support
        // is sent as "1" or "0".
        XMAPI.initAPI(apiAddress, DeviceUtils.getMacAddress(), "tv", "", DeviceUtils.getVersionName(appContext), DeviceUtils.getDisplayVersion(), DeviceUtils.getDisplayVersion(), "ACME", DeviceUtils.getFirmwareVersion(), InitManager.getSerialNumber(), MainApplication.testMode, SharedSettings.getInstance().getUserToken(), InitManager.getLocaleName(), "smarttv", SharedSettings.getInstance().getUserAccessToken(), DeviceUtils.supportsHevc() ? "1" : "0");
        // On a token refresh the new token is saved and the user info is stored through LoginTask
        // with an empty third argument.
        XMAPI.setTokenListener(new XMediaAPIManager.OnTokenRefreshListener() {
            @Override
            public void onToken(String token, ElementUserInfo info) {
                Logger.debug("XMApiUtil", "token: <hidden>");
                Logger.debug("XMApiUtil","AccessToken: <hidden>");
                SharedSettings.getInstance().setUserToken(token);
                LoginTask.saveUserInfo(info,info.username,"");
            }
        });

        /* Init ADApi */
        String adaddrs = SharedSettings.getInstance().getAdApiAddrs();
        // Same list-and-default scheme as the main API, except that only the production ad server
        // is seeded into an empty list.
        String server2 = "https://admsapi.tvservice.example/v1/";
        if (!adaddrs.contains(server2) && adaddrs.isEmpty())
            adaddrs += server2;

        String adaddr = SharedSettings.getAdApiAddr();
        if (!adaddr.isEmpty()) {
            if (!adaddr.isEmpty() && !SharedSettings.getInstance().isAdApiAddrDefault())
                SharedSettings.getInstance().setAdApiAddr("https://admsapi.tvservice.example/v1/");
        } else
            SharedSettings.getInstance().setAdApiAddr("https://admsapi.tvservice.example/v1/");


        if (!adaddrs.contains(adaddr))
            adaddrs += "|" + adaddr;
        SharedSettings.getInstance().setAdApiAddrs(adaddrs);


        // As with the main API, useProduction makes the final choice of the ad address used by
        // ADAPI.
        if(MainApplication.useProduction)
            SharedSettings.getInstance().setAdApiAddr("https://admsapi.tvservice.example/v1/");
        else
            SharedSettings.getInstance().setAdApiAddr("https://uat-admsapi.tvservice.example/v1");

        String adApiAddress = SharedSettings.getInstance().getAdApiAddr();
        ADApiManager ADAPI = ADApiManager.newInstance();
        ADAPI.initAPI(adApiAddress, DeviceUtils.getMacAddress(), "tv", "", DeviceUtils.getVersionName(appContext), testMode, SharedSettings.getInstance().getUserToken(), InitManager.getLocaleName(), DeviceUtils.getDisplayVersion());


        // Reads the saved theme index into ThemeStyle so views styled later use it.
        ThemeStyle.loadTheme();

        // Schedule the first channel fetch
        ChannelDataManager CDM = ChannelDataManager.getInstance();
        Logger.debug("ChannelDataUtil", "***************** startGetChannel *****************");
        CDM.context = MainApplication.appContext;
        // Removing any pending refreshRunnable before posting leaves a single scheduled fetch, due
        // one second later.
        CDM.handler.removeCallbacks(CDM.refreshRunnable);
        CDM.handler.postDelayed(CDM.refreshRunnable, 1000L);
        // The EPG table must be open before the guide caches programmes into it.
        EpgManager.open();

        // Channels saved earlier under "ProfileChannel" are cast to ReturnDefaultElement and given
        // to ChannelRepository, so a list exists before the scheduled fetch runs.
        Object object = Analytics.getInstance().loadObject("ProfileChannel");
        if (object != null) {
            ChannelRepository.getInstance().setChannels(((ReturnDefaultElement) object).channels);
        }


        // The package scheme is required for the add and remove package broadcasts to match this
        // filter.
        BroadcastReceiver mBroadcastReceiverApkChange = new XMAppInfoReceiver();
        IntentFilter intentFilterApkChange = new IntentFilter();
        intentFilterApkChange.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilterApkChange.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilterApkChange.addDataScheme("package");
        appContext.registerReceiver(mBroadcastReceiverApkChange, intentFilterApkChange);

        BroadcastReceiver mBroadcastReceiverNetChange = new XMNetChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(mBroadcastReceiverNetChange, intentFilter);

        BroadcastReceiver broadcastReceiverHomeKey = new XMHomeEventReceiver();
        IntentFilter intentFilterHome = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        appContext.registerReceiver(broadcastReceiverHomeKey, intentFilterHome);

        // initLocales must run before switchLocale, which applies the saved language.
        LocaleUtil.initLocales();
        LocaleUtil.switchLocale(MainApplication.appContext, SharedSettings.getInstance().getLanguage());

        // The native library is loaded before TmsKeyLoader checks keys; on failure onCreate
        // returns here and skips the SDK flag, StrictMode and Rx handler setup.
        System.loadLibrary("crypto");
        if (!TmsKeyLoader.initAndCheckKeys()) {
            Logger.logError("XMediaTV", "Init XMedia crypto fail, exit.");
            return;
        }

        int sdk = Build.VERSION.SDK_INT;
        Logger.debug("XMediaTV", "SDK version:" + sdk);
        oreoOrLater = sdk >= Build.VERSION_CODES.O;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later a VmPolicy built with no detections replaces the current one, leaving
            // no VM-level checks active.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        // A no-op handler is installed first; the custom handler is only used when none is set
        RxJavaPlugins.setErrorHandler(error -> {
        });
        // RxErrorHandler is installed only when getErrorHandler returns null and RxJavaPlugins is
        // not locked down; otherwise only the debug line is logged.
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(new RxErrorHandler(this));
            return;
        }
        Logger.debug("App", "setRxJavaErrorHandler getErrorHandler()!=null||isLockdown()");
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ToastUtil.showToast(appContext, e.getMessage(), Toast.LENGTH_SHORT);
        e.printStackTrace();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
