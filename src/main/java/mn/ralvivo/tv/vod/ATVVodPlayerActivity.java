/*
 * Plays one VOD title or one episode of a series from a "playBundle" intent extra. onCreate picks
 * the episode, resets the static PlaybackState, builds the player, controller, ad and overlay
 * helpers around one shared Handler, and starts playback from the saved progress. Those helpers
 * post numbered messages to the handler, which shows loading or errors, runs start, middle and end
 * ads, limits preview time, shows login or purchase prompts and finishes the activity.
 * dispatchKeyEvent sends each key to the video ad, the rent button, the overlays, the controller
 * or a two-press back-to-exit. Lifecycle methods save progress, stop and retry playback, and
 * install or clear the PlayTimeoutMonitor callback.
 */
package mn.ralvivo.tv.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.dialog.NotPurchaseDialog;
import mn.ralvivo.tv.dialog.RentalDialog2;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.vod.ads.AdState;
import mn.ralvivo.tv.vod.ads.ImageAdController;
import mn.ralvivo.tv.vod.ads.PauseAdQueryTask;
import mn.ralvivo.tv.vod.ads.VideoAdController;
import mn.ralvivo.tv.vod.player.LoadingOverlay;
import mn.ralvivo.tv.vod.player.LoginOverlay;
import mn.ralvivo.tv.vod.player.PayOverlay;
import mn.ralvivo.tv.vod.player.PlaybackState;
import mn.ralvivo.tv.vod.player.VodPlayer;
import mn.ralvivo.tv.vod.player.VodPlayerController;

/**
 * VOD video player
 */
public class ATVVodPlayerActivity extends BaseActivity {

    /**
     * Every helper below is created in onCreate. The handler and key code use them without null
     * checks, except the player in messages 4112 and 16387.
     */
    private VodPlayer player;
    private VodPlayerController controller;
    private ImageAdController imageAdView;
    private VideoAdController videoAdView;
    private LoadingOverlay notifier;
    private LoginOverlay loginView;
    private PayOverlay purchaseView;

    /**
     * Replaced by the bundle's "contentId" and passed to player.setContent together with
     * contentInfo.
     */
    private String contentId = "";
    /**
     * When the bundle gives no index, onCreate derives it from contentInfo.playSort. It is then
     * copied into PlaybackState.selectedIndex, which the rest of the class reads instead.
     */
    private int episodeIndex = -1; // the episode index to play, if this is a series of content
    private ElementContentInfo contentInfo; // content info passed in the play bundle
    private VodPlayer.PlayInfo playInfo; // information of the video to be played
    /**
     * Alias for this activity, used inside the anonymous callbacks where "this" would mean the
     * callback.
     */
    private Activity activity;
    /**
     * Holds 0 or 1. The first back press shows the exit toast and sets it to 1. A second press
     * while the toast is still visible exits.
     */
    private int backPressCount = 0; // counts the back key presses
    private ToastHelper toast;
    private TextView rentButton;
    /**
     * onDestroy compares the monitor's callback against this one. It clears the callback only if
     * it is still this activity's, so a callback installed by a newer player is left alone.
     */
    private LifecycleCallback timeoutCallback; // callback this activity installed on the timeout monitor

    /**
     * On creating and initializing the activity
     *
     * @param savedInstanceState stores onSaveInstanceState() data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        activity = this;

        // get play information from bundled data: content id, content info and episode index
        Intent i = getIntent();
        // The intent must carry this bundle with a "vodContent" entry, because the following lines
        // dereference both without checks.
        Bundle vodBundle = i.getBundleExtra("playBundle");
        contentId = vodBundle.getString("contentId");
        contentInfo = (ElementContentInfo) vodBundle.getSerializable("vodContent");
        episodeIndex = vodBundle.getInt("episodeIndex", -1);

        // playSort is 1-based, so "3" becomes index 2 and an empty value becomes 0. Content
        // without episodes keeps -1. A non-numeric playSort makes Integer.valueOf throw.
        if (episodeIndex == -1 && contentInfo.episodes != null && contentInfo.episodes.size() > 0) {
            if (TextUtils.isEmpty(contentInfo.playSort)) {
                episodeIndex = 0;
            } else {
                episodeIndex = Integer.valueOf(contentInfo.playSort) - 1;
            }
        }
        // The display name comes from the chosen episode, or from the title when this is a single
        // video. It is later reused as the pause-ad seriesId.
        PlaybackState.mediaName = (episodeIndex != -1) ? contentInfo.episodes.get(episodeIndex).name : contentInfo.name;

        Logger.debug("VodPlayerActivity", "mExtraPlayIndex:" + episodeIndex);
        Logger.debug("VodPlayerActivity", "mExtraIDForDetail:" + contentId);

        // reset the playback state
        PlaybackState.visible = true;
        PlaybackState.fullscreen = false;
        PlaybackState.hideQuality = false;
        PlaybackState.paused = false;
        // selectedIndex decides the episode in startPlay and the mediaId for ads. It must be set
        // before startPlay runs at the end of onCreate.
        PlaybackState.selectedIndex = episodeIndex;

        // The controller is built first because the player constructor takes it. All helpers share
        // the same handler so their events arrive in handleMessage.
        controller = new VodPlayerController(this, handler);
        player = new VodPlayer(this, findViewById(R.id.vod_player_playerview), handler, controller);
        player.setContent(contentInfo, contentId);
        imageAdView = new ImageAdController(this, findViewById(R.id.vod_player_image_adview));
        videoAdView = new VideoAdController(this, findViewById(R.id.vod_player_video_adview), handler);
        notifier = new LoadingOverlay(this, findViewById(R.id.vod_player_notify), handler);
        // Binding happens only after the player exists, since the controller is handed the player
        // instance.
        controller.bind(player, contentInfo);

        // initialize control views with default values
        if (contentInfo.episodes != null) {
            controller.setEpisodes(contentInfo.episodes);
        }

        controller.onElementLoaded((ReturnDefaultElement) null, (ElementEpisodeInfo) null);

        loginView = new LoginOverlay(findViewById(R.id.vod_player_login), handler);
        purchaseView = new PayOverlay(findViewById(R.id.vod_player_purchase), handler);

        toast = new ToastHelper(findViewById(R.id.vod_player_toast));

        rentButton = (TextView) findViewById(R.id.atv_live_rent_additional);
        // Opens the additional-screen rental dialog. Its onResume and onDestroy finish the player,
        // while its onPause marks the playback visible and posts 4112 so the handler retries
        // playback.
        rentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentalDialog2 dialog = new RentalDialog2(activity, new LifecycleCallback() {
                    @Override
                    public void onResume() {
                        activity.finish();
                    }

                    @Override
                    public void onPause() {
                        PlaybackState.visible = true;
                        handler.sendEmptyMessage(4112);
                    }

                    @Override
                    public void onDestroy() {
                        activity.finish();
                    }
                });
                dialog.show(activity.getString(R.string.additional_screen_rent), contentInfo.contentId, "additionalScreen", "");
            }
        });
        // Stays hidden until a 1063 error or message 8215 shows it. startPlay and message 4112
        // hide it again.
        ViewUtil.hide(rentButton);

        // start playback
        startPlay();
    }

    /**
     * Start playing the video from the saved play progress
     */
    private void startPlay() {
        // Any new attempt hides the rent offer left over from an earlier 1063 error.
        ViewUtil.hide(rentButton);
        String progressStr = contentInfo.playProgress;
        // Integer.valueOf cannot parse a decimal, so such progress restarts from zero. For example
        // "120" resumes at 120 seconds, while "12.5" or an empty value starts at 0. Other
        // non-numeric text still throws.
        if (TextUtils.isEmpty(progressStr) || progressStr.contains(".")) {
            progressStr = "0";
        }
        Logger.debug("VodPlayerActivity", "startPlay: progress:" + progressStr);

        Logger.debug("VodPlayerActivity", "startPlay: VodPlayerConst.sCurPlayIndex:" + PlaybackState.selectedIndex);

        // This reads the shared PlaybackState.selectedIndex rather than episodeIndex, so whatever
        // index the static state holds when startPlay is called chooses the episode.
        if (PlaybackState.selectedIndex != -1) {
            // playing series content, play the selected episode
            player.playEpisode(PlaybackState.selectedIndex, Integer.valueOf(progressStr));
        } else {
            // playing single video content
            player.playFromSeconds(Integer.valueOf(progressStr));
        }
    }

    /**
     * On destroying the activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("VodPlayerActivity", "onDestroy");
        // PlaybackState is static and outlives this instance. The preview flags are restored to
        // their defaults so a later player does not start in preview mode.
        PlaybackState.paused = false;
        PlaybackState.visible = true;
        // Dropping pending messages stops the self-repeating 4114 preview poll and any queued ad
        // or retry messages from running after destruction.
        handler.removeCallbacksAndMessages(null);
        if (PlayTimeoutMonitor.getInstance().callback == timeoutCallback) {
            PlayTimeoutMonitor.getInstance().callback = null;
        }
    }

    /**
     * On pause the activity
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("VodPlayerActivity", "onPause");
        // Ad queries are cancelled and the video ad dismissed before the progress is saved, so
        // none of them completes while the activity is hidden.
        videoAdView.cancelQuery();
        imageAdView.cancelQuery();
        videoAdView.dismiss();
        player.recordPlayHistory();
    }

    /**
     * On restarting the activity
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("VodPlayerActivity", "onStart");
        // Overlays from the previous session are hidden. retry(false) restarts playback, which
        // onStop had stopped.
        ViewUtil.hide(purchaseView.view);
        ViewUtil.hide(loginView.view);

        if (contentInfo != null) {
            player.retry(false);
        }
    }

    /**
     * On resuming the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("VodPlayerActivity", "onResume");
        // Each resume resets the idle counter, removes any open timeout dialog and installs a
        // fresh callback. When the monitor calls that callback's onDestroy, the player is
        // finished.
        PlayTimeoutMonitor.getInstance().elapsedSeconds = 0;
        PlayTimeoutMonitor.getInstance().dismissDialog();
        timeoutCallback = new LifecycleCallback() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
                activity.finish();
            }
        };
        PlayTimeoutMonitor.getInstance().callback = timeoutCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("VodPlayerActivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("VodPlayerActivity", "onStop");

        // Playback stops whenever the activity is no longer visible. onRestart is what resumes it.
        player.stopPlayback();
    }

    /**
     * Handler for all kinds of messages sent to main UI thread from workers in other threads
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Message codes come from the player, controller, ads and overlays sharing this handler,
        // and from this class posting to itself. Cases 4100, 4119 and 4114 chain into each other.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pause request; the video is paused through player.pause().
                case 4128:
                    player.pause();
                    break;
                case 4098:
                    notifier.hideLoading();
                    break;
                // Order matters here. Preview mode, marked by PlaybackState.paused, ends in the
                // purchase prompt. An arg1 of 1 ends silently. Otherwise the next episode plays,
                // and only when none is left is the end ad requested via 4119.
                case 4100: // play has ended
                {
                    // in preview mode the purchase dialog is shown instead
                    if (PlaybackState.paused) {
                        showPurchaseDialog();
                        return;
                    }
                    if (msg.arg1 == 1) {
                        return;
                    }

                    boolean playNext = player.playNextEpisode();
                    if (playNext) {
                        return;
                    }
                    // play ends, show the end ad before exiting
                    handler.sendEmptyMessage(4119);
                    return;
                }

                case 4119: {
                    Logger.debug("VodPlayerActivity", "MSG_PLAY_END_AD");
                    notifier.hideLoading();

                    // The ad targets the current episode's contentId for series, and the title's
                    // contentId otherwise.
                    String mediaId = (PlaybackState.selectedIndex != -1) ? contentInfo.episodes.get(PlaybackState.selectedIndex).contentId : contentInfo.contentId;
                    // if ads are enabled for this content, play the end ad, else exit
                    if (SharedSettings.getInstance().isUserAdSkip() && "Y".equals(contentInfo.isAds)) {
                        String mediaName = contentInfo.name;
                        videoAdView.mediaId = mediaId;
                        videoAdView.seriesId = "";
                        ViewUtil.show(videoAdView.rootView);
                        ViewUtil.show(videoAdView.loadLayout);
                        if (!TextUtils.isEmpty(mediaName)) {
                            videoAdView.payText.setText(videoAdView.activity.getString(R.string.vod_will_play) + mediaName);
                        } else {
                            videoAdView.payText.setText("");
                        }
                        AnimationUtil.startAnimation(videoAdView.loadImage);
                        videoAdView.isStartAd = false;
                        videoAdView.isMiddleAd = false;
                        videoAdView.adsenseCode = contentInfo.adEnd;
                        videoAdView.requestAd();
                    } else {
                        finish();
                    }
                    break;
                }

                // Showing the controls hides the login and purchase prompts first.
                case 4102: // the control views are shown
                    ViewUtil.hide(purchaseView.view);
                    ViewUtil.hide(loginView.view);
                    controller.show();
                    break;
                case 4120:
                    finish();
                    break;
                // Controls and loading are hidden, and focus moves to the login button so the
                // remote can press it.
                case 4105: // play requires user to login to continue
                    controller.hideControls();
                    notifier.hideAll();
                    ViewUtil.hide(purchaseView.view);
                    ViewUtil.show(loginView.view);
                    ViewUtil.requestFocusSafely(loginView.loginButton);
                    break;
                case 4113: // play requires user to purchase to continue
                case 4116:
                    showPurchaseDialog();
                    break;
                // Preview content restarts in preview mode. paused=true makes end-of-play show the
                // purchase prompt, visible=false is set, and the 4114 poll starts. The poll is
                // removed before being sent so only one one-second chain runs. Other content shows
                // the purchase prompt.
                case 4104:
                    controller.hideControls();
                    ViewUtil.hide(loginView.view);

                    if (contentInfo.isPreview) {
                        // play in preview mode and stop playing the video after the preview time is reached
                        AdState.playing = false;
                        videoAdView.status = -1;
                        handler.removeMessages(4114);
                        handler.sendEmptyMessage(4114);
                        ViewUtil.hide(rentButton);
                        PlaybackState.visible = false;
                        PlaybackState.paused = true;
                        startPlay();
                    } else {
                        showPurchaseDialog();
                    }
                    break;

                // show the loading notification
                case 4103:
                    ViewUtil.hide(purchaseView.view);
                    ViewUtil.hide(loginView.view);
                    // msg.obj carries the loading text, and arg1 == 1 is passed to showLoading as
                    // its flag.
                    notifier.showLoading((String) msg.obj, msg.arg1 == 1);
                    break;

                // error message is shown when loading or playing fails
                case 4099:
                    ViewUtil.hide(purchaseView.view);
                    ViewUtil.hide(loginView.view);
                    controller.hideControls();
                    // Codes 1063 and 1051 use the overlay's own showError. Code 1063 also shows
                    // the rent button when the setting allows it. Any other code builds the
                    // play-error text with the message appended and puts focus on the retry
                    // button.
                    if (msg.arg1 != 1063 && msg.arg1 != 1051) {
                        String error = (String) msg.obj;
                        ViewUtil.show(notifier.container);
                        ViewUtil.hide(notifier.loadLayout);
                        notifier.speedHandler.removeMessages(0);
                        AnimationUtil.stopAnimation(notifier.loadImage);
                        ViewUtil.hide(notifier.loadLayout);
                        notifier.errorMessage.setText(notifier.activity.getString(R.string.player_play_error) + " " + error);
                        ViewUtil.show(notifier.errorLayout);
                        ViewUtil.requestFocusSafely(notifier.errorRetry);
                    } else {
                        notifier.showError((String) msg.obj);
                        if (msg.arg1 == 1063 && SharedSettings.getInstance().isShowAdditionalScreenButton()) {
                            ViewUtil.show(rentButton);
                        }
                    }
                    videoAdView.status = -1;
                    break;

                // playback stopped by error 1063, offer to rent an additional screen
                case 8215:
                    // Playback is stopped and blacked out, and the 1063 error text appears with
                    // the rent button shown unconditionally.
                    player.stopPlayback();
                    player.videoView.setBackgroundColor(Color.BLACK);
                    ViewUtil.hide(purchaseView.view);
                    ViewUtil.hide(loginView.view);
                    controller.hideControls();
                    videoAdView.status = -1;
                    notifier.showError(ErrorMessages.getErrorMessage(activity, 1063));
                    ViewUtil.show(rentButton);
                    break;

                // Retry sent by the rental dialogs' onPause. It clears the rent offer before
                // player.retry(true).
                case 4112:
                    ViewUtil.hide(rentButton);
                    if (player != null) {
                        player.retry(true);
                    }
                    break;

                case 4117:
                    // Clears the ad flags. Together with videoAdView.status = -1 in other cases,
                    // this leaves the video ad in its idle state.
                    AdState.playing = false;
                    videoAdView.status = -1;
                    break;

                // These codes are received but need no action here.
                case 12291:
                case 12293:
                case 16384:
                    break;

                case 4114:
                    // The poll reschedules itself first, then compares whole seconds played
                    // against the preview length. For example, a 300 s preview and a position of
                    // 300500 ms give 300 >= 300, which shows the purchase prompt and cancels the
                    // next poll.
                    handler.sendEmptyMessageDelayed(4114, 1000);
                    if (player.getPosition() / 1000 >= SharedSettings.getPVodDuration()) {
                        player.play();
                        showPurchaseDialog();
                        handler.removeMessages(4114);
                    }
                    break;

                case 4121:
                    Logger.debug("VodPlayerActivity", "MSG_PLAY_MIDDLE_AD");
                    notifier.hideLoading();

                    // if ads are enabled for this content, play the middle ad
                    if (SharedSettings.getInstance().isUserAdSkip() && "Y".equals(contentInfo.isAds)) {
                        player.play();
                        ViewUtil.show(videoAdView.rootView);
                        ViewUtil.show(videoAdView.loadLayout);
                        AnimationUtil.startAnimation(videoAdView.loadImage);
                        videoAdView.isStartAd = false;
                        videoAdView.isMiddleAd = true;
                        videoAdView.adsenseCode = contentInfo.adMiddle;
                        videoAdView.requestAd();
                    }
                    break;

                case 4115: {
                    Logger.debug("VodPlayerActivity", "MSG_PLAY_AD");
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // The play info is kept so 16386 can start the real stream once the start
                        // ad is done.
                        playInfo = (VodPlayer.PlayInfo) bundle.getSerializable("vodPlayInfo");
                    }

                    notifier.hideLoading();

                    String mediaId = (PlaybackState.selectedIndex != -1) ? contentInfo.episodes.get(PlaybackState.selectedIndex).contentId : contentInfo.contentId;
                    String mediaName = contentInfo.name;
                    videoAdView.mediaId = mediaId;
                    // Unlike the end ad, the start ad gets the title name as seriesId. Only
                    // isStartAd is set here; isMiddleAd keeps its earlier value.
                    videoAdView.seriesId = mediaName;
                    ViewUtil.show(videoAdView.rootView);
                    ViewUtil.show(videoAdView.loadLayout);
                    if (!TextUtils.isEmpty(mediaName)) {
                        videoAdView.payText.setText(videoAdView.activity.getString(R.string.vod_will_play) + mediaName);
                    }
                    AnimationUtil.startAnimation(videoAdView.loadImage);
                    videoAdView.isStartAd = true;
                    videoAdView.adsenseCode = contentInfo.adStart;
                    videoAdView.requestAd();
                    break;
                }

                case 16386:
                    // playInfo is set only in 4115, so this message must follow a 4115 carrying
                    // "vodPlayInfo".
                    player.startPlay(playInfo.playUrl, playInfo.drmCode, playInfo.drmAuthUrl, playInfo.signCode);
                    break;

                case 16387:
                    if (player == null) {
                        return;
                    }
                    // Starts a pause-image ad lookup on the thread-pool executor. Any earlier
                    // lookup is cancelled first so only one task reports back to
                    // imageAdView.callback.
                    imageAdView.mediaId = player.contentId;
                    imageAdView.seriesId = PlaybackState.mediaName;
                    imageAdView.enabled = true;
                    imageAdView.cancelQuery();
                    imageAdView.queryTask = new PauseAdQueryTask(imageAdView.callback);
                    imageAdView.queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    break;

                case 16388:
                    // Leaving pause hides the ad image and disables and cancels the lookup, so a
                    // late result is not shown.
                    ViewUtil.hide(imageAdView.adImage);
                    imageAdView.enabled = false;
                    imageAdView.cancelQuery();
                    break;
            }
        }
    };

    /**
     * Event handler for processing all key events including navigation keys
     *
     * @param event key event
     * @return whether the event was consumed
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, resets the idle-timeout counter.
        PlayTimeoutMonitor.getInstance().elapsedSeconds = 0;

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (action == KeyEvent.ACTION_DOWN) {
            // While a video ad is active, MENU and the arrow keys are swallowed. CENTER skips the
            // ad only when its skip button is visible. BACK dismisses the ad and still passes
            // through to super.
            if (videoAdView.isActive()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        videoAdView.dismiss();
                        videoAdView.hideLoading();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (ViewUtil.isVisible(videoAdView.skipLayout)) {
                            videoAdView.messageHandler.sendEmptyMessage(8193);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    default:
                        break;
                }
                return super.dispatchKeyEvent(event);
            } else {
                // With the rent offer visible, CENTER opens the same rental dialog as the button's
                // click listener.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && ViewUtil.isVisible(rentButton)) {
                    RentalDialog2 dialog = new RentalDialog2(activity, new LifecycleCallback() {
                        @Override
                        public void onResume() {
                            activity.finish();
                        }

                        @Override
                        public void onPause() {
                            PlaybackState.visible = true;
                            handler.sendEmptyMessage(4112);
                        }

                        @Override
                        public void onDestroy() {
                            activity.finish();
                        }
                    });
                    dialog.show(activity.getString(R.string.additional_screen_rent), contentInfo.contentId, "additionalScreen", "");
                    return true;
                }
                if (ViewUtil.isVisible(purchaseView.view) || ViewUtil.isVisible(loginView.view)) {
                    // the purchase or login view is shown, let it handle the key
                    return super.dispatchKeyEvent(event);
                } else {
                    // On the error overlay, CENTER is handed to the notifier, which owns the retry
                    // button.
                    if (ViewUtil.isVisible(notifier.errorLayout) && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        return notifier.handleKeyEvent(keyCode);
                    }

                    // SEARCH opens search but is not consumed, so it keeps flowing through the
                    // checks below.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        ActivityLauncher.launchActivity(activity, XMSearchActivity.class);
                    }

                    // With an error shown, BACK finishes the activity and lets the notifier handle
                    // the key too.
                    if (ViewUtil.isVisible(notifier.errorLayout)) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            activity.finish();
                            return notifier.handleKeyEvent(keyCode);
                        }
                    } else {
                        // The controller gets the first chance at keys. Any key it consumes
                        // cancels a pending back-to-exit.
                        if (controller.onKeyDown(event.getKeyCode(), event)) {
                            backPressCount = 0;
                            return true;
                        }

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // If the exit toast has already disappeared, the count resets, so the
                            // two presses must both happen while one toast is visible.
                            if (!ViewUtil.isVisible(toast.view)) {
                                backPressCount = 0;
                            }

                            if (backPressCount > 0) {
                                toast.hide();
                                // On the second press the progress is saved and the key goes on to
                                // super. The first press only shows the toast and is consumed.
                                player.recordPlayHistory();
                            } else {
                                backPressCount++;
                                toast.show(getString(R.string.player_exit));
                                return true;
                            }
                        } else {
                            backPressCount = 0;
                        }
                    }
                    return super.dispatchKeyEvent(event);
                }
            }
        } else {
            // Key releases are swallowed during an ad. Otherwise the controller is notified of the
            // release through onFastKey.
            if (videoAdView.isActive()) {
                return true;
            }
            // notify the controller of the key release
            controller.onFastKey(event.getKeyCode());
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Leaving preview mode clears the flags and stops the 4114 poll, so the prompt cannot be
     * raised twice by the poll.
     */
    private void showPurchaseDialog() {
        PlaybackState.paused = false;
        PlaybackState.visible = true;
        handler.removeMessages(4114);
        // Users on the "postpaid" plan get a rental dialog priced for this title. Everyone else
        // gets NotPurchaseDialog, whose onResume finishes the player.
        if (!SharedSettings.getInstance().getUserPayPlan().equals("postpaid")) {
            NotPurchaseDialog dialog = new NotPurchaseDialog(activity, false);
            dialog.callback = new LifecycleCallback() {
                @Override
                public void onResume() {
                    activity.finish();
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onDestroy() {
                }
            };
            dialog.show();
        } else {
            RentalDialog2 dialog = new RentalDialog2(activity, new LifecycleCallback() {
                @Override
                public void onResume() {
                    activity.finish();
                }

                @Override
                public void onPause() {
                    PlaybackState.visible = true;
                    handler.sendEmptyMessage(4112);
                }

                @Override
                public void onDestroy() {
                    activity.finish();
                }
            });
            // The rental request type is "vod", with the title name plus the price string as its
            // heading. Its callbacks match the additional-screen dialog.
            dialog.show(contentInfo.name + activity.getString(R.string.rental_content_price), contentInfo.contentId, "vod", contentInfo.name);
        }
    }
}
