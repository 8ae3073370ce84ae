/*
 * Plays live TV channels full-screen under remote-control keys, covering authorisation, playback,
 * timeshift and the overlays drawn on top of the video. Work runs through two main-thread
 * handlers. uiHandler takes commands from keys and panels: play channel (100), start auth (8193),
 * auth result (8194) and start play (8195). playerHandler takes player events such as buffering
 * (4096), ready (4097), started (4098) and errors. A channel change runs 100, then the
 * parental-lock and sign-in checks, then playChannelSchedule, then 8193 after a 100 ms debounce,
 * then a cached or PlayAuthTask result as 8194, then 8195. Step 8195 hands the URL to
 * LiveMediaPlayer when PlayerUtil.isStreamUrl accepts it and to LiveExoPlayer otherwise.
 * dispatchKeyEvent owns the shared timeshift state (isTimeShift, playUrlOverride, timeshiftStamp),
 * which decides whether 8195 plays the live URL from a PlaybackInfo or a timeshift URL string.
 */
package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.activity.MeActivityFavorites;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.dialog.ConfirmDialog;
import mn.ralvivo.tv.dialog.NotPurchaseDialog;
import mn.ralvivo.tv.dialog.ParentalLockDialog;
import mn.ralvivo.tv.dialog.RentalDialog2;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.heartbeat.PlayUrlSelector;
import mn.ralvivo.tv.heartbeat.PlayerUtil;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.osd.settings.OsdSettingsPanel;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.player.SharedSettings;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * Started with intent extras channelId, channelName and scheduleId, plus an optional serialized
 * ReturnDefaultElement under "playUrl". When that element is present, playback can start from the
 * pre-fetched play list without waiting for a fresh auth round trip. The handlers below assume
 * onCreate has built every panel and player and has set currentChannel.
 */
public class ATVActivityOTTLive extends BaseActivity {

    private static final String HEADER_TAG = "ATVActivityOTTLive";

    /**
     * Last aspect mode, seeded from SharedSettings.getScale in onCreate and overwritten by each
     * 12289 message. It is static, so every instance and any outside reader see the same value.
     */
    public static int playerMode;
    /**
     * Set true in onResume and false in onPause. It is static, so with two instances it holds
     * whatever the last one to change it wrote.
     */
    public static boolean isForeground;

    // Panel views
    private ImageView blackBackground;
    /**
     * Shows the timeshift label only while isTimeShift is true; updateStatusLabel is the single
     * place that sets it.
     */
    private TextView statusText;
    /**
     * Shown by auth result 1051 and by player errors 4099/4118. While it is visible, left and
     * right keys only clear isTimeShift and centre is swallowed, so the user cannot seek or open
     * panels from the error screen.
     */
    TextView errorText;
    /**
     * Its visibility is used as state as well as display: when shown, the centre key opens the
     * additional-screen rental dialog, and dialogListener.onDestroy re-shows the purchase overlay
     * only while it is hidden.
     */
    TextView rentAdditionalText;
    private OsdSettingsPanel settingsController;
    private PurchaseOverlay purchaseOsd;
    private LoginOverlay loginOsd;
    private ToastHelper toastView;
    /**
     * Holds the channel list (channels), the focused index (focusIndex) and the selected channel
     * id. Number entry and up/down zapping read it, as do the list overlay's keys.
     */
    private ChannelController channelListController;
    /**
     * The control bar also carries timeshift state read here: timeShiftTime, timeShifting, mode
     * (reset to 0 on channel change, set to 2 on a timeshift seek) and its focusable setting,
     * favourite and EPG buttons.
     */
    private LiveControlBar playController;
    private LiveEpgController epgController;
    /**
     * Collects up to three typed digits and calls channelNumberListener with the collected label.
     */
    private TextInputController channelNumberPanel;
    private LoadingOverlay loadingView;

    // Player fields
    private LiveExoPlayer exoPlayer;
    private LiveMediaPlayer surfacePlayer;
    /**
     * Small preview player, created lazily on message 115 and only when MainApplication.enableAds
     * is set; it stays null otherwise, so 114 checks it first.
     */
    private LivePlaybackBinder previewWindow;

    // Data fields
    private PlayAuthTask authTask;
    private FavoriteToggleTask favoriteTask;
    /**
     * Set from the repository or a placeholder in onCreate and replaced by message 100. Handlers,
     * key paths and FavoriteToggleTask dereference it without null checks, so it must stay
     * non-null after onCreate.
     */
    ChannelEntry currentChannel = null;
    /**
     * Last successful auth result. 8195 reuses it to return from timeshift to live,
     * computeTimeshiftUrl reads its timeShiftUrl, and 12290 changes its play info in place. It is
     * null until an auth succeeds or the intent supplies a usable element.
     */
    private PlaybackInfo authInfo;
    /**
     * Auth element passed in through the intent. It is re-applied in onCreate and on every
     * onResume, so returning to the activity restores its play URL.
     */
    private ReturnDefaultElement playElement;
    /**
     * getStringExtra returns null when an extra is missing, so these may become null despite the
     * empty initial values.
     */
    private String extraChannelId = "";
    private String extraChannelName = "";
    private String extraScheduleId = "";
    /**
     * Both activity and appContext are set to this in onCreate; they are aliases for the same
     * activity.
     */
    Activity activity;
    private Activity appContext;

    // State
    private int dpadPressCount = 0;
    /**
     * True while playing a shifted position. Number keys are then ignored, up/down are swallowed,
     * centre toggles pause, and 8195 expects a URL string instead of a PlaybackInfo.
     */
    private boolean isTimeShift = false;
    /**
     * Last timeshift URL sent to the player; a key-up only sends a new one when the computed URL
     * differs, so repeated releases at the same position do not restart playback.
     */
    private String playUrlOverride = "";
    /**
     * Timeshift position shown on the control bar, as a yyyyMMddHHmmss string after clamping to
     * the rewind window.
     */
    private String timeshiftStart = "";
    /**
     * Position the current left or right step starts from, taken from the control bar's
     * timeShiftTime, or from now when that is empty.
     */
    private String timeshiftStamp = "";
    /**
     * True until the first channel is chosen. While true, checkParentLockAndPlay goes through
     * authRetryRunnable, so cached or intent-supplied auth can be used instead of a fresh request.
     */
    private boolean firstLaunch = true;
    ConfirmDialog confirmDialog;
    private ParentalLockDialog pinDialog;
    private LifecycleCallback timeoutCallback; // callback this activity installed on the timeout monitor

    /**
     * Waits for a network connection before playing. When connected, it tries the play-URL cache
     * if an earlier auth produced a URL, and otherwise requests auth for the current schedule.
     * When not connected, it reposts itself every second until a connection appears or onDestroy
     * clears the handler.
     */
    private Runnable authRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (DeviceUtils.isNetworkConnected(appContext)) {
                if (authInfo != null && !TextUtils.isEmpty(authInfo.playUrl)) {
                    // loadCachedAuth looks up ChannelPlayUrlManager by channel id rather than
                    // using authInfo directly; if the cache has no entry it does nothing, and this
                    // branch still returns without requesting fresh auth.
                    loadCachedAuth();
                    return;
                }
                playChannelSchedule(currentChannel.channelInfo.scheduleId, null);
                return;
            }
            // Offline: retry in one second. The loop lives on uiHandler, so
            // removeCallbacksAndMessages in onDestroy ends it.
            uiHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * Passed to RentalDialog2 for channel purchase and additional-screen rental. onPause hides the
     * purchase overlay and replays the channel; onDestroy re-shows the purchase overlay through
     * 106 unless the additional-screen text is showing.
     */
    LifecycleCallback dialogListener = new LifecycleCallback() {
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
            // After purchase, hide overlay and replay current channel
            ViewUtil.hide(purchaseOsd.root);
            ViewUtil.hide(blackBackground);
            playChannelSchedule(currentChannel.channelInfo.scheduleId, null);
        }

        @Override
        public void onDestroy() {
            if (!ViewUtil.isVisible(rentAdditionalText)) {
                uiHandler.sendEmptyMessage(106);
            }
        }
    };
    /**
     * Passed to the timeshift and catch-up rental dialogs. Its onPause turns on the user's
     * timeshift flag in SharedSettings, which opens the isUserTimeshift gates used by the left key
     * and by centre on a past programme.
     */
    private LifecycleCallback rentListener = new LifecycleCallback() {
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
            SharedSettings.getInstance();
            SharedSettings.setUserTimeshift(true);
        }

        @Override
        public void onDestroy() {
        }
    };
    /**
     * Runs when number entry completes. It plays the first channel whose label equals the entered
     * text exactly, so "012" matches only a label written "012" and not "12"; an unmatched label
     * changes nothing.
     */
    private TextInputController.OnSubmitListener channelNumberListener = new TextInputController.OnSubmitListener() {
        @Override
        public void onSubmit(String channelLabel) {
            Logger.debug(HEADER_TAG, "onChange==>" + channelLabel);
            ChannelEntry ch = null;
            for (ChannelEntry entry : channelListController.channels) {
                if (entry.label.equals(channelLabel)) {
                    ch = entry;
                    break;
                }
            }
            if (ch == null) {
                return;
            }
            // Clears settings, login, purchase, timeshift and error state before the switch, the
            // same reset the up/down zapping paths do before sending message 100.
            settingsController.hide();
            ViewUtil.hide(loginOsd.root);
            ViewUtil.hide(purchaseOsd.root);
            isTimeShift = false;
            ViewUtil.hide(errorText);
            playController.mode = 0;
            Message msg = new Message();
            msg.what = 100;
            msg.obj = ch;
            uiHandler.sendMessage(msg);
        }
    };
    LifecycleCallback confirmDialogListener = new LifecycleCallback() {
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
            confirmDialog.dismiss();
        }

        @Override
        public void onDestroy() {
            confirmDialog.dismiss();
        }
    };

    /**
     * Syncs statusText with isTimeShift. It is called after each 8195 and when back leaves
     * timeshift, so the label follows the mode actually playing.
     */
    private void updateStatusLabel() {
        if (isTimeShift) {
            statusText.setText(appContext.getString(R.string.live_status_timeshift));
            ViewUtil.show(statusText);
        } else {
            ViewUtil.hide(statusText);
        }
    }

    /**
     * Entry point for playing the current channel's schedule with no preloaded auth, which always
     * goes through the auth request path.
     */
    private void playChannel(String scheduleId) {
        Logger.debug("dev", "playChannel==>3");
        playChannelSchedule(scheduleId, null);
    }

    /**
     * Stops both players, clears overlays and then either plays at once or schedules auth. With
     * preloadedInfo (from 12290) it routes contentId and referrer to the matching player and sends
     * 8195 directly. Without it, the heartbeat limit can block playback; otherwise it posts 8193
     * with the schedule id after 100 ms.
     */
    private void playChannelSchedule(String scheduleId, PlaybackInfo preloadedInfo) {
        Logger.debug("dev", "playAuth==>4");
        Logger.debug(HEADER_TAG, "playAuth:" + scheduleId);
        ViewUtil.hide(rentAdditionalText);
        ViewUtil.hide(errorText);
        exoPlayer.stop();
        surfacePlayer.stop();
        playController.hide();
        ViewUtil.hide(loginOsd.root);
        ViewUtil.hide(purchaseOsd.root);
        loadingView.hideLoading();
        // Re-arms the one-second delayed message 19; the ready (4097), error, 8195 and overlay
        // paths remove it again.
        uiHandler.removeMessages(19);
        uiHandler.sendEmptyMessageDelayed(19, 1000L);
        // Marks the channel being played in the list so the overlay highlights it even before auth
        // finishes.
        channelListController.selectedChannelId = currentChannel.channelInfo.channelId;

        if (preloadedInfo != null) {
            // The same URL test that 8195 uses picks the player, so contentId and referrer are set
            // on the player that will actually receive the URL.
            if (PlayerUtil.isStreamUrl(preloadedInfo.playUrl)) {
                surfacePlayer.contentId = currentChannel.channelInfo.scheduleId;
                surfacePlayer.referrer = preloadedInfo.referrer;
            } else {
                exoPlayer.contentId = currentChannel.channelInfo.scheduleId;
                exoPlayer.referrer = preloadedInfo.referrer;
            }
            Message msg = new Message();
            msg.what = 8195;
            msg.obj = preloadedInfo;
            uiHandler.sendMessage(msg);
            return;
        }
        // Clears timeshift leftovers, so a later key-up compares against an empty override and a
        // fresh step starts from the control bar time or now.
        playUrlOverride = "";
        timeshiftStamp = "";

        HeartBeatManager.getInstance();
        // When HeartBeatManager reports the limit, playback is not requested. The
        // additional-screen text is shown only if SharedSettings enables that button, and the
        // ExoPlayer wrapper is asked to report an error.
        if (HeartBeatManager.isWithinLimit()) {
            SharedSettings.getInstance();
            if (SharedSettings.isShowAdditionalScreenButton()) {
                ViewUtil.show(rentAdditionalText);
            } else {
                ViewUtil.hide(rentAdditionalText);
            }
            exoPlayer.reportError();
            return;
        }

        // Removing pending 8193 first debounces rapid calls: three channel changes within 100 ms
        // leave one auth request, for the last schedule id.
        uiHandler.removeMessages(8193);
        Message msg = new Message();
        msg.what = 8193;
        msg.obj = scheduleId;
        uiHandler.sendMessageDelayed(msg, 100L);
    }

    /**
     * Timeshift is offered only for a channel found in the repository (selected), with a non-"0"
     * status, which dispatchKeyEvent also reads as the rewind window in hours, and with a
     * non-empty timeShiftUrl from the last auth.
     */
    private boolean canTimeshift() {
        if (!currentChannel.selected) return false;
        if (currentChannel.status.equals("0")) return false;
        return authInfo != null && !TextUtils.isEmpty(authInfo.timeShiftUrl);
    }

    /**
     * Builds the timeshift URL by putting the seconds between the control bar's timeShiftTime and
     * now in place of every "OFFSET" in authInfo.timeShiftUrl. If secondsBetween returns 300,
     * "…offset=OFFSET" becomes "…offset=300". A ParseException gives "", which differs from any
     * real override and so is still sent by the key-up path.
     */
    private String computeTimeshiftUrl() {
        Long startTime = DateUtil.parseTimestamp(playController.timeShiftTime, "yyyyMMddHHmmss");
        Long nowTime = DateUtil.getCurrentTimestamp("yyyyMMddHHmmss");
        try {
            int offset = DateUtil.secondsBetween(startTime.longValue(), nowTime.longValue(), "yyyyMMddHHmmss");
            Logger.debug(HEADER_TAG, "timeshiftOffset : " + offset);
            return authInfo.timeShiftUrl.replace("OFFSET", String.valueOf(offset));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Despite its name, this opens the settings panel: it hides the channel list and control bar
     * and shows settings, but does nothing if settings are already visible or timeshift is active.
     * It is reached from the menu key, message 112 and the control bar's setting button.
     */
    private void dismissSettings() {
        if (ViewUtil.isVisible(settingsController.view)) {
            return;
        }
        if (isTimeShift) {
            return;
        }
        ViewUtil.hide(channelListController.rootView);
        playController.hide();
        settingsController.show();
    }

    /**
     * Gatekeeper before any play of currentChannel. A locked channel ("Y") needs a signed-in user,
     * or the sign-in dialog appears. When the user's PC status is on, a PIN dialog must succeed
     * first. Otherwise the first play goes through authRetryRunnable and later ones through
     * playCurrentChannel.
     */
    private void checkParentLockAndPlay() {
        if (currentChannel.channelInfo.isParentLock.equals("Y")) {
            SharedSettings.getInstance();
            if (!SharedSettings.isUserLoggedIn()) {
                showSignInDialog();
                return;
            }
        }
        // The second lock check runs only when the user is signed in, because the not-signed-in
        // case returned above.
        if (currentChannel.channelInfo.isParentLock.equals("Y")) {
            SharedSettings.getInstance();
            if (SharedSettings.isUserPcStatus()) {
                // The dialog and its listener are built once and reused; the listener reads
                // firstLaunch and currentChannel when a PIN is entered, not when the dialog was
                // created.
                if (pinDialog == null) {
                    pinDialog = new ParentalLockDialog(activity);
                    pinDialog.listener = new ParentalLockDialog.ParentalLockListener() {
                        @Override
                        public void onWrongPin() {
                            toastView.show(activity.getString(R.string.me_input_pin_error));
                        }

                        @Override
                        public void onPinEntered(String pin) {
                            if (firstLaunch) {
                                firstLaunch = false;
                                uiHandler.post(authRetryRunnable);
                                return;
                            }
                            playCurrentChannel();
                        }

                        @Override
                        public void onCancel() {
                            // Cancel hands the current channel back to the list controller instead
                            // of playing it.
                            channelListController.onChannelSelected(currentChannel);
                        }
                    };
                }
                pinDialog.show();
                return;
            }
        }
        // firstLaunch is cleared here, so only the very first play takes the authRetryRunnable
        // path that can use cached auth.
        if (firstLaunch) {
            firstLaunch = false;
            uiHandler.post(authRetryRunnable);
            return;
        }
        playCurrentChannel();
    }

    /**
     * Moves the list selection to the current channel (a placeholder has index -1) and refreshes
     * the visible list before asking for auth.
     */
    private void playCurrentChannel() {
        channelListController.setSelectedIndex(currentChannel.index);
        channelListController.selectedChannelId = currentChannel.channelInfo.channelId;
        if (ViewUtil.isVisible(channelListController.rootView)) {
            channelListController.refreshItems();
        }
        playChannel(currentChannel.channelInfo.scheduleId);
    }

    /**
     * Created on first use and reused for every later sign-in prompt.
     */
    private ConfirmDialog signInDialog;

    /**
     * The callback's onPause opens the sign-in screen and its onDestroy finishes this activity, so
     * the two dialog outcomes either lead to sign-in or leave live TV.
     */
    private void showSignInDialog() {
        if (signInDialog == null) {
            signInDialog = new ConfirmDialog(activity, false, new LifecycleCallback() {
                @Override
                public void onResume() {
                }

                @Override
                public void onPause() {
                    ActivityLauncher.openSignIn(activity);
                }

                @Override
                public void onDestroy() {
                    activity.finish();
                }
            });
        }
        signInDialog.show(activity.getString(R.string.vod_play_not_signin),
                activity.getString(R.string.login_sign_in),
                activity.getString(R.string.dialog_cancel));
    }

    /**
     * Replays a cached auth element for the current channel id as an 8194 message, just as if
     * PlayAuthTask had finished. Nothing is sent when the cache has no entry.
     */
    private void loadCachedAuth() {
        ReturnDefaultElement result = ChannelPlayUrlManager.getInstance()
                .getPlayElement(currentChannel.channelInfo.channelId);
        Logger.debug(HEADER_TAG, "=getAuthInfo==>" + result);
        if (result == null) {
            return;
        }
        uiHandler.sendMessage(authResultMessage(result, settingsController));
    }

    /**
     * Builds the 8194 message for an auth element, from the cache or from PlayAuthTask: arg1 is
     * the result code and obj the PlaybackInfo.
     */
    static Message authResultMessage(ReturnDefaultElement result, OsdSettingsPanel settingsController) {
        Message msg = new Message();
        msg.what = 8194;
        Logger.debug("dev", "PlayAuthTask over==>6");
        // With no play list the result code passes through unchanged with an empty PlaybackInfo. A
        // code of 2000, 1009 or 1051 then still reaches its overlay or error branch in 8194, while
        // any other non-zero code is dropped there.
        if (result.playUrlList == null) {
            msg.arg1 = result.resultCode;
            msg.obj = new PlaybackInfo(null, "", "", "");
            return msg;
        }
        // The settings panel takes its defaults from each result that has a play list, so its
        // choices follow the latest auth.
        settingsController.setDefaults(result);
        PlayUrlSelector.getInstance();
        ElementPlayInfo playInfo = PlayUrlSelector.selectPlayInfo(result.playUrlList);
        if (playInfo != null) {
            msg.arg1 = result.resultCode;
            msg.obj = new PlaybackInfo(playInfo, result.playCode, result.drmCode, result.drmAuthUrl);
        } else {
            msg.arg1 = -1;
            msg.obj = new PlaybackInfo(null, result.playCode, "", "");
        }
        return msg;
    }

    /**
     * Main-thread dispatcher for UI commands. Panels and overlays receive this handler in their
     * constructors, and key handling and the auth flow send to it; all shared fields are touched
     * here, on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the purchase overlay over the black background after auth returns 2000,
                // and again after a rental dialog closes. If the channel list or settings is open,
                // the buy button is made non-focusable so focus stays on that panel; otherwise the
                // buy button takes focus.
                case 106: {
                    uiHandler.removeMessages(19);
                    loadingView.hideLoading();
                    purchaseOsd.nameView.setText(currentChannel.channelInfo.channelName);
                    ViewUtil.show(blackBackground);
                    boolean panelVisible = ViewUtil.isVisible(channelListController.rootView)
                            || ViewUtil.isVisible(settingsController.view);
                    ViewUtil.show(purchaseOsd.root);
                    if (panelVisible) {
                        ViewUtil.setFocusable(purchaseOsd.purchaseButton, false);
                    } else {
                        ViewUtil.requestFocusSafely(purchaseOsd.purchaseButton);
                    }
                    break;
                }
                // Login overlay for auth result 1009, with the same rule: no focus is taken from
                // an open channel list or settings panel.
                case 107: {
                    loadingView.hideLoading();
                    loginOsd.nameView.setText(currentChannel.channelInfo.channelName);
                    ViewUtil.show(blackBackground);
                    boolean panelVisible = ViewUtil.isVisible(channelListController.rootView)
                            || ViewUtil.isVisible(settingsController.view);
                    ViewUtil.show(loginOsd.root);
                    if (panelVisible) {
                        ViewUtil.setFocusable(loginOsd.loginButton, false);
                    } else {
                        ViewUtil.requestFocusSafely(loginOsd.loginButton);
                    }
                    break;
                }
                case 111:
                    finish();
                    break;
                // The login overlay's button opens sign-in.
                case 12293:
                    ViewUtil.hide(loginOsd.root);
                    ActivityLauncher.openSignIn(activity);
                    break;
                // The control bar's setting button was clicked.
                case 112:
                    dismissSettings();
                    break;
                // Switches ExoPlayer audio to the track serial in the VideoInfo; it does nothing
                // while the ExoPlayer wrapper has no player instance.
                case 12297: {
                    ElementContentInfo.VideoInfo videoInfo = (ElementContentInfo.VideoInfo) msg.obj;
                    String trackSn = videoInfo.trackSn;
                    Logger.debug("ATVLiveExoPlayer", "switchVol=>" + trackSn);
                    if (exoPlayer.player != null) {
                        exoPlayer.player.switchAudio(trackSn);
                    }
                    break;
                }
                case 12304:
                    // Nothing to do for this message
                    break;
                // Closes the preview: it releases the preview player and clears its content id.
                // Channel changes and hiding the channel list both send this.
                case 114:
                    if (previewWindow != null) {
                        previewWindow.player.release();
                        previewWindow.contentId = "";
                        ViewUtil.hide(previewWindow.view);
                    }
                    break;
                // Plays the given content in the preview window, creating the window on first use;
                // without MainApplication.enableAds the message is ignored.
                case 115:
                    if (MainApplication.enableAds) {
                        String previewContent = (String) msg.obj;
                        if (previewWindow == null) {
                            previewWindow = new LivePlaybackBinder(activity,
                                    findViewById(R.id.atv_live_preview_videoview));
                        }
                        Logger.debug("ATVLivePreviewer", "show===>" + previewContent);
                        previewWindow.contentId = previewContent;
                        previewWindow.player.release();
                        previewWindow.player.play(previewContent, "", "");
                    }
                    break;
                // Opens the EPG for the current channel. It hides the control bar, reloads the
                // selected date at the stored offset and moves focus onto the time grid 100 ms
                // later, after the grid has been laid out.
                case 117: {
                    playController.hide();
                    LiveEpgController epg = epgController;
                    epg.channel = currentChannel;
                    epg.channelNameView.setText(epg.channel.channelInfo.channelName);
                    if (!ViewUtil.isVisible(epg.rootView)) {
                        ViewUtil.show(epg.rootView);
                    }
                    epg.selectDate(epg.selectedDate, epg.timeOffset);
                    epg.timeGridView.postDelayed(new TimeGridFocusTask(epg), 100L);
                    break;
                }
                case 118:
                    ViewUtil.hide(epgController.rootView);
                    break;
                // Plays a channel chosen by number entry, zapping or the list. It marks the first
                // launch done, closes the list and preview, shows the channel poster on the black
                // background while the stream loads, stops both players and then applies the lock
                // and sign-in checks.
                case 100:
                    firstLaunch = false;
                    currentChannel = (ChannelEntry) msg.obj;
                    ViewUtil.hide(channelListController.rootView);
                    uiHandler.sendEmptyMessage(114);
                    ChannelPosterLoader.getInstance();
                    ChannelPosterLoader.loadChannelPoster(currentChannel.channelInfo.channelId,
                            blackBackground, appContext);
                    ViewUtil.show(blackBackground);
                    Logger.debug("dev", "MSG_PLAY_CHANNEL==>2" + currentChannel.channelInfo.channelName);
                    ViewUtil.hide(rentAdditionalText);
                    exoPlayer.stop();
                    surfacePlayer.stop();
                    playController.hide();
                    ViewUtil.hide(loginOsd.root);
                    ViewUtil.hide(purchaseOsd.root);
                    loadingView.hideLoading();
                    checkParentLockAndPlay();
                    break;
                // Auto-hide of the control bar, posted 10 seconds after a key. It is skipped while
                // timeshifting with the seek bar visible, so the bar stays up during seeking.
                case 101:
                    if (isTimeShift && ViewUtil.isVisible(playController.seekBar)) {
                        break;
                    }
                    playController.hide();
                    break;
                // Auto-hide of the channel list, which also closes the preview window the list may
                // have opened.
                case 102:
                    if (channelListController != null) {
                        ViewUtil.hide(channelListController.rootView);
                        uiHandler.sendEmptyMessage(114);
                    }
                    break;
                case 103:
                    if (settingsController != null) {
                        settingsController.hide();
                    }
                    break;
                // Auth start. Any cached element for the channel first produces an immediate 8194,
                // then a fresh PlayAuthTask runs on the thread pool with the schedule id. Its
                // result arrives as another 8194 and can restart playback a second time.
                case 8193:
                    Logger.debug("dev", "XMMessageConst.MSG_AUTH_START==>5");
                    loadCachedAuth();
                    if (authTask != null && authTask.getStatus() == AsyncTask.Status.RUNNING) {
                        authTask.cancel(true);
                    }
                    authTask = new PlayAuthTask(currentChannel.channelInfo.channelId, uiHandler, settingsController);
                    authTask.activity = activity;
                    authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{(String) msg.obj});
                    break;
                // Auth result. 2000 leads to the purchase overlay, 1009 to the login overlay and
                // 1051 to a full-screen error with every panel hidden; other non-zero codes,
                // including -1 from authResultMessage, are ignored. On 0 the PlaybackInfo becomes
                // authInfo and is passed to 8195.
                case 8194:
                    Logger.debug("dev", "XMMessageConst.MSG_AUTH_OVER==>7");
                    if (msg.arg1 == 2000) {
                        uiHandler.sendEmptyMessage(106);
                        break;
                    }
                    if (msg.arg1 == 1009) {
                        uiHandler.sendEmptyMessage(107);
                        break;
                    }
                    if (msg.arg1 == 1051) {
                        ViewUtil.show(blackBackground);
                        uiHandler.removeMessages(19);
                        loadingView.hideLoading();
                        ViewUtil.hide(loginOsd.root);
                        ViewUtil.hide(purchaseOsd.root);
                        settingsController.hide();
                        ViewUtil.hide(channelListController.rootView);
                        playController.hide();
                        errorText.setText(ErrorMessages.getErrorMessage(appContext, 1051));
                        ViewUtil.show(errorText);
                        break;
                    }
                    if (msg.arg1 != 0) break;
                    authInfo = (PlaybackInfo) msg.obj;
                    Logger.debug(HEADER_TAG, "Auth over...");
                    Logger.debug(HEADER_TAG, "mPlayUrl : " + authInfo.playUrl);
                    Logger.debug(HEADER_TAG, "mShiftUrl : " + authInfo.timeShiftUrl);
                    // contentId and referrer must be set on the player that isStreamUrl selects,
                    // before 8195 starts it.
                    if (PlayerUtil.isStreamUrl(authInfo.playUrl)) {
                        surfacePlayer.contentId = currentChannel.channelInfo.scheduleId;
                        surfacePlayer.referrer = authInfo.referrer;
                    } else {
                        exoPlayer.contentId = currentChannel.channelInfo.scheduleId;
                        exoPlayer.referrer = authInfo.referrer;
                    }
                    Message playMsg = new Message();
                    playMsg.what = 8195;
                    playMsg.obj = authInfo;
                    uiHandler.sendMessage(playMsg);
                    break;
                // Start play. Outside timeshift, obj is a PlaybackInfo, which is stored in
                // authInfo and sent to LiveMediaPlayer or LiveExoPlayer. In timeshift, obj is a
                // URL string that always goes to ExoPlayer. Either way the one-second message 19
                // is re-armed and the status label refreshed.
                case 8195:
                    Logger.debug("dev", "XMMessageConst.MSG_START_PLAY==>8==> set play url");
                    uiHandler.removeMessages(19);
                    uiHandler.sendEmptyMessageDelayed(19, 1000L);
                    if (!isTimeShift) {
                        authInfo = (PlaybackInfo) msg.obj;
                        if (PlayerUtil.isStreamUrl(authInfo.playUrl)) {
                            ViewUtil.hide(exoPlayer.backgroundView);
                            ViewUtil.show(surfacePlayer.videoView);
                            LiveMediaPlayer media = surfacePlayer;
                            String url = authInfo.playUrl;
                            Logger.debug("LiveMediaPlayer", "startPlay:" + url);
                            // A transparent background stops the surface covering the video.
                            media.videoView.setBackgroundColor(Color.TRANSPARENT);
                            if (!TextUtils.isEmpty(url)) {
                                media.streamUrl = url;
                                // Clears any pending restart and the queued 4101/4097 events for
                                // the previous URL, then runs restartTask at once, so only the new
                                // stream's events follow.
                                media.eventHandler.removeCallbacks(media.restartTask);
                                media.eventHandler.removeMessages(4101);
                                media.eventHandler.removeMessages(4097);
                                media.eventHandler.postDelayed(media.restartTask, 0L);
                            } else {
                                // An empty URL is reported as 4099, the generic play-error path in
                                // playerHandler, instead of starting playback.
                                media.eventHandler.sendEmptyMessage(4099);
                            }
                        } else {
                            ViewUtil.hide(surfacePlayer.videoView);
                            ViewUtil.show(exoPlayer.backgroundView);
                            LiveExoPlayer exo = exoPlayer;
                            PlaybackInfo info = authInfo;
                            // ExoPlayer is stopped before every new URL; a null PlaybackInfo
                            // reports 4099 instead of playing.
                            exo.stop();
                            if (info != null) {
                                exo.channelInfo = info;
                                exo.referrer = exo.channelInfo.referrer;
                                exo.play(exo.channelInfo.playUrl);
                            } else {
                                exo.eventHandler.sendEmptyMessage(4099);
                            }
                        }
                    } else {
                        // A null timeshift URL returns straight away, which also skips
                        // updateStatusLabel.
                        if (msg.obj == null) {
                            return;
                        }
                        exoPlayer.stop();
                        surfacePlayer.stop();
                        ViewUtil.hide(surfacePlayer.videoView);
                        ViewUtil.show(exoPlayer.backgroundView);
                        // The URL is stored as playUrlOverride, so a following key-up that
                        // computes the same URL does not resend it.
                        playUrlOverride = (String) msg.obj;
                        exoPlayer.play(playUrlOverride);
                    }
                    updateStatusLabel();
                    break;
                // New aspect mode from settings. It is stored in playerMode and applied to the
                // SurfaceView player if its view is visible, or else resized through PlayerUtil on
                // the ExoPlayer view.
                case 12289:
                    playerMode = msg.arg1;
                    if (ViewUtil.isVisible(surfacePlayer.videoView)) {
                        surfacePlayer.setAspectMode(msg.arg1);
                    } else {
                        new PlayerUtil().resizeView(exoPlayer.activity, msg.arg1, exoPlayer.player, exoPlayer.backgroundView);
                    }
                    break;
                // Switches to another play entry from settings and replays through the preloaded
                // branch of playChannelSchedule. authInfo must be non-null here.
                case 12290:
                    authInfo.setPlayInfo((ElementPlayInfo) msg.obj);
                    playChannelSchedule(currentChannel.channelInfo.scheduleId, authInfo);
                    break;
                // Buy was pressed on the purchase overlay. Users whose pay plan is not "postpaid"
                // get NotPurchaseDialog with empty callbacks; postpaid users get the rental dialog
                // for this channel, whose dialogListener replays or re-shows the overlay.
                case 12291:
                    ViewUtil.hide(purchaseOsd.root);
                    ViewUtil.hide(blackBackground);
                    SharedSettings.getInstance();
                    if (!SharedSettings.getUserPayPlan().equals("postpaid")) {
                        NotPurchaseDialog dialog = new NotPurchaseDialog(activity, false);
                        dialog.callback = new LifecycleCallback() {
                            @Override
                            public void onResume() {
                            }

                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onDestroy() {
                            }
                        };
                        dialog.show();
                        break;
                    }
                    new RentalDialog2(activity, dialogListener)
                            .show(currentChannel.channelInfo.channelName + " "
                                            + activity.getString(R.string.rental_channels_price),
                                    currentChannel.channelInfo.scheduleId, "live", extraChannelName);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Main-thread receiver for events from both players, which get this handler in onCreate. It
     * keeps the loading overlay, black background, control bar and timeshift flags in step with
     * the player state.
     */
    @SuppressLint("HandlerLeak")
    private Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A player error carries its text in obj; an empty play URL (4099) carries none and
                // shows the generic play error. Every other overlay is hidden so only the error
                // shows over the black background.
                case 4099:
                case 4118:
                    ViewUtil.show(blackBackground);
                    uiHandler.removeMessages(19);
                    loadingView.hideLoading();
                    ViewUtil.hide(loginOsd.root);
                    ViewUtil.hide(purchaseOsd.root);
                    settingsController.hide();
                    ViewUtil.hide(channelListController.rootView);
                    playController.hide();
                    errorText.setText(msg.obj != null ? (String) msg.obj
                            : appContext.getString(R.string.player_play_error));
                    ViewUtil.show(errorText);
                    break;
                // Additional-screen limit reached during play: the rent text is shown, both
                // players stop, overlays clear and the ExoPlayer wrapper reports an error, as in
                // the heartbeat branch of playChannelSchedule.
                case 8215:
                    ViewUtil.show(rentAdditionalText);
                    exoPlayer.stop();
                    surfacePlayer.stop();
                    playController.hide();
                    ViewUtil.hide(loginOsd.root);
                    ViewUtil.hide(purchaseOsd.root);
                    loadingView.hideLoading();
                    uiHandler.removeMessages(19);
                    uiHandler.sendEmptyMessageDelayed(19, 1000L);
                    exoPlayer.reportError();
                    break;
                // Buffering: shows the loading overlay with the channel name, or with an empty
                // name before any channel exists. In timeshift the control bar's timeShifting is
                // cleared until 4097 or 4098 sets it again.
                case 4096:
                    Logger.debug("dev", "BUFFERING===>");
                    loadingView.showLoading(currentChannel == null
                            ? "" : currentChannel.channelInfo.channelName, "");
                    if (isTimeShift) {
                        playController.timeShifting = false;
                    }
                    ViewUtil.hide(rentAdditionalText);
                    break;
                // Ready: cancels message 19 and hides the loading overlay.
                case 4097:
                    uiHandler.removeMessages(19);
                    loadingView.hideLoading();
                    if (isTimeShift) {
                        playController.timeShifting = true;
                    }
                    break;
                // Started: clears loading and blocking overlays and removes the black background.
                // The control bar shows the current channel only when neither the channel list nor
                // the EPG is open, so playback does not cover a panel being used.
                case 4098:
                    ViewUtil.hide(rentAdditionalText);
                    loadingView.hideLoading();
                    ViewUtil.hide(loginOsd.root);
                    ViewUtil.hide(purchaseOsd.root);
                    settingsController.hide();
                    if (isTimeShift) {
                        playController.timeShifting = true;
                    }
                    if (!ViewUtil.isVisible(channelListController.rootView)
                            && !ViewUtil.isVisible(epgController.rootView)) {
                        playController.showChannel(currentChannel);
                        playController.showing = true;
                    }
                    ViewUtil.hide(blackBackground);
                    break;
                case 4100:
                    ViewUtil.hide(rentAdditionalText);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles all remote keys in one labelled block. A key consumed with "break done" returns true
     * and skips both the key-up timeshift step and the 10-second auto-hide scheduling at the end;
     * a plain "break" falls through to them and then to super. Every key event, up or down, resets
     * the play-timeout counter.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Search opens the search screen but does not consume the key, so the rest of this method
        // still runs for it.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityLauncher.launchActivity(this, XMSearchActivity.class);
        }
        PlayTimeoutMonitor.getInstance().elapsedSeconds = 0;

        boolean consumed = false;
        done:
        {
            if (action == KeyEvent.ACTION_DOWN) {
                // Auto-hide timers are cancelled on every key down and re-armed at the end only
                // for keys that do not use "break done".
                uiHandler.removeMessages(102);
                uiHandler.removeMessages(101);
                uiHandler.removeMessages(103);
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    // Any key other than back resets the double-back exit count.
                    dpadPressCount = 0;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MENU:
                            dismissSettings();
                            break;
                        case KeyEvent.KEYCODE_0:
                        case KeyEvent.KEYCODE_1:
                        case KeyEvent.KEYCODE_2:
                        case KeyEvent.KEYCODE_3:
                        case KeyEvent.KEYCODE_4:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_6:
                        case KeyEvent.KEYCODE_7:
                        case KeyEvent.KEYCODE_8:
                        // Number keys build a channel number of up to three digits, but not during
                        // timeshift. Android's KEYCODE_0 is 7, so keyCode - 7 gives the digit:
                        // KEYCODE_5 (12) gives "5". A fourth digit resets the panel and is
                        // dropped.
                        case KeyEvent.KEYCODE_9: {
                            if (isTimeShift) {
                                break done;
                            }
                            TextInputController panel = channelNumberPanel;
                            String digit = "" + (keyCode - 7);
                            if (panel.pendingText.length() == 3) {
                                panel.reset();
                                break;
                            }
                            panel.pendingText = panel.pendingText + digit;
                            // Shown zero-padded to three places: "5" displays as "005" and "52" as
                            // "052", while pendingText keeps the unpadded digits.
                            if (panel.pendingText.length() == 1) {
                                panel.inputView.setText("00" + panel.pendingText);
                            } else if (panel.pendingText.length() == 2) {
                                panel.inputView.setText("0" + panel.pendingText);
                            } else if (panel.pendingText.length() == 3) {
                                panel.inputView.setText(panel.pendingText);
                            }
                            ViewUtil.show(panel.root);
                            // Each digit restarts the panel's 2-second commitTask delay, so digits
                            // typed within 2 seconds of each other join one number.
                            panel.root.removeCallbacks(panel.commitTask);
                            panel.root.postDelayed(panel.commitTask, 2000L);
                            break;
                        }
                        // Left steps backwards: through the EPG of the focused list item when the
                        // channel list is open, or through timeshift when the control bar is
                        // showing. With the EPG open the key goes to the EPG views, and on an
                        // error screen it only clears timeshift.
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            if (ViewUtil.isVisible(epgController.rootView)) {
                                break done;
                            }
                            if (ViewUtil.isVisible(errorText)) {
                                isTimeShift = false;
                                consumed = true;
                                break done;
                            }
                            if (ViewUtil.isVisible(channelListController.rootView)) {
                                // Position 7 of itemHolders is the holder this code uses for EPG
                                // stepping. Its current programme is found on first use, then
                                // moved one entry back; at index 0 it stays put. bindNextEpg is
                                // skipped when the list has a single entry.
                                ChannelController.ChannelItemHolder holder = channelListController.itemHolders.get(7);
                                if (holder.epgPrograms != null && !holder.epgPrograms.isEmpty()) {
                                    if (holder.currentProgram == null) {
                                        holder.currentProgram = ChannelController.ChannelItemHolder.findCurrentProgram(holder.epgPrograms);
                                    }
                                    if (holder.currentProgram != null) {
                                        int previous = holder.currentProgram.index - 1;
                                        if (previous >= 0) {
                                            holder.currentProgram = holder.epgPrograms.get(previous);
                                            holder.bindEpgInfo();
                                            if (holder.epgPrograms.size() != 1) {
                                                holder.bindNextEpg();
                                            }
                                        }
                                    }
                                }
                                consumed = true;
                                break done;
                            }
                            // Steps apply only with no settings, purchase or login overlay up, and
                            // with the control bar either hidden or showing. A hidden bar is just
                            // shown on the first press, and later presses step.
                            if (!ViewUtil.isVisible(settingsController.view)
                                    && !ViewUtil.isVisible(purchaseOsd.root)
                                    && !ViewUtil.isVisible(loginOsd.root)
                                    && (!ViewUtil.isVisible(playController.root) || playController.isShowing())) {
                                if (!ViewUtil.isVisible(playController.root)) {
                                    playController.showChannel(currentChannel);
                                } else {
                                    Logger.debug(HEADER_TAG, "KEYCODE_DPAD_LEFT mIsTimeShift : " + isTimeShift);
                                    // Timeshift starts only for a channel that passes
                                    // canTimeshift, or continues if already active, and only if
                                    // SharedSettings allows the user timeshift. Otherwise a
                                    // non-postpaid user gets NotPurchaseDialog and a postpaid one
                                    // the timeshift rental dialog.
                                    if (isTimeShift || canTimeshift()) {
                                        Logger.debug(HEADER_TAG, "KEYCODE_DPAD_LEFT isSupportTimeshift : " + canTimeshift());
                                        SharedSettings.getInstance();
                                        if (SharedSettings.isUserTimeshift()) {
                                            isTimeShift = true;
                                            // The step starts from the bar's current timeshift
                                            // time, or from now on the first press.
                                            String nowStr = DateUtil.nowFormatted("yyyyMMddHHmmss");
                                            String shiftTime = playController.timeShiftTime;
                                            if (TextUtils.isEmpty(shiftTime)) {
                                                timeshiftStamp = nowStr;
                                            } else {
                                                timeshiftStamp = shiftTime;
                                            }
                                            // The channel status is read as the rewind window in
                                            // hours: "2" gives 7200 seconds. It must parse as an
                                            // integer, and the value also becomes the control
                                            // bar's step divisor.
                                            int maxRewindSeconds = Integer.parseInt(currentChannel.status) * 3600;
                                            playController.stepDivisor = maxRewindSeconds;
                                            // The helper is given 10 here and -10 on the right
                                            // key, so the two keys move the timeshift time in
                                            // opposite directions.
                                            timeshiftStart = DateUtil.formatTimeMinusSeconds(timeshiftStamp, 10, "yyyyMMddHHmmss");
                                            long nowMs = DateUtil.getCurrentTimestamp("yyyyMMddHHmmss");
                                            long startMs = DateUtil.parseTimestamp(timeshiftStart, "yyyyMMddHHmmss");
                                            // Clamps the start to the rewind window: with status
                                            // "2", a start earlier than now minus 7,200,000 ms is
                                            // raised to exactly that limit.
                                            long maxAllowed = nowMs - maxRewindSeconds * 1000;
                                            if (startMs < maxAllowed) {
                                                startMs = maxAllowed;
                                            }
                                            // Only the bar's displayed time changes here; the
                                            // actual timeshift URL is sent on key up.
                                            timeshiftStart = DateUtil.formatTimestamp(startMs, "yyyyMMddHHmmss");
                                            playController.showTimeShift(timeshiftStart);
                                        } else {
                                            SharedSettings.getInstance();
                                            if (!SharedSettings.getUserPayPlan().equals("postpaid")) {
                                                NotPurchaseDialog dialog = new NotPurchaseDialog(activity, false);
                                                dialog.callback = new LifecycleCallback() {
                                                    @Override
                                                    public void onResume() {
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
                                                new RentalDialog2(activity, rentListener)
                                                        .show(activity.getString(R.string.rental_timeshift_price), "", "timeshift", extraChannelName);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Right mirrors left: EPG stepping forward in the channel list, or moving
                        // the timeshift time towards now. Reaching now returns to live.
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            Logger.debug("dev", "KeyEvent.KEYCODE_DPAD_RIGHT==>1" + ViewUtil.isVisible(epgController.rootView));
                            if (ViewUtil.isVisible(epgController.rootView)) {
                                break done;
                            }
                            Logger.debug("dev", "KeyEvent.KEYCODE_DPAD_RIGHT==>2 ee" + ViewUtil.isVisible(errorText));
                            if (ViewUtil.isVisible(errorText)) {
                                isTimeShift = false;
                                consumed = true;
                                break done;
                            }
                            if (ViewUtil.isVisible(channelListController.rootView)) {
                                ChannelController.ChannelItemHolder holder = channelListController.itemHolders.get(7);
                                if (holder.epgPrograms != null && !holder.epgPrograms.isEmpty()) {
                                    if (holder.currentProgram == null) {
                                        holder.currentProgram = ChannelController.ChannelItemHolder.findCurrentProgram(holder.epgPrograms);
                                    }
                                    if (holder.currentProgram != null) {
                                        // Moves to the next programme unless the current one is
                                        // already last.
                                        int next = holder.currentProgram.index + 1;
                                        if (next < holder.epgPrograms.size()) {
                                            holder.currentProgram = holder.epgPrograms.get(next);
                                            holder.bindEpgInfo();
                                            if (holder.epgPrograms.size() != 1) {
                                                holder.bindNextEpg();
                                            }
                                        }
                                    }
                                }
                                consumed = true;
                                break done;
                            }
                            if (!ViewUtil.isVisible(settingsController.view)
                                    && !ViewUtil.isVisible(purchaseOsd.root)
                                    && !ViewUtil.isVisible(loginOsd.root)
                                    && (!ViewUtil.isVisible(playController.root) || playController.isShowing())) {
                                if (!ViewUtil.isVisible(playController.root)) {
                                    playController.showChannel(currentChannel);
                                } else if (isTimeShift) {
                                    isTimeShift = true;
                                    timeshiftStamp = playController.timeShiftTime;
                                    String advanced = DateUtil.formatTimeMinusSeconds(timeshiftStamp, -10, "yyyyMMddHHmmss");
                                    long nowMs = DateUtil.getCurrentTimestamp("yyyyMMddHHmmss");
                                    long advMs = DateUtil.parseTimestamp(advanced, "yyyyMMddHHmmss");
                                    // While the stepped time is still before now, only the bar's
                                    // displayed time moves.
                                    if (advMs < nowMs) {
                                        timeshiftStart = DateUtil.formatTimestamp(advMs, "yyyyMMddHHmmss");
                                        playController.showTimeShift(timeshiftStart);
                                    } else {
                                        isTimeShift = false;
                                        timeshiftStamp = "";
                                        timeshiftStart = "";
                                        LiveControlBar controlBar = playController;
                                        controlBar.timeShifting = false;
                                        controlBar.showTimeShift("");
                                        Message msg = new Message();
                                        msg.obj = authInfo;
                                        msg.what = 8195;
                                        uiHandler.sendMessageDelayed(msg, 500L);
                                    }
                                }
                            }
                            break;
                        }
                        // Centre selects whatever is on top, checked in this order:
                        // additional-screen rent, EPG, error screen, purchase overlay, channel
                        // list, then the control bar and its buttons. Falling through all of them
                        // opens the channel list for the current channel.
                        case KeyEvent.KEYCODE_DPAD_CENTER: {
                            if (ViewUtil.isVisible(rentAdditionalText)) {
                                new RentalDialog2(activity, dialogListener)
                                        .show(activity.getString(R.string.additional_screen_rent),
                                                currentChannel.channelInfo.scheduleId, "additionalScreen", "");
                                consumed = true;
                                break done;
                            }
                            if (ViewUtil.isVisible(epgController.rootView)) {
                                break done;
                            }
                            if (ViewUtil.isVisible(errorText)) {
                                consumed = true;
                                break done;
                            }
                            if (ViewUtil.isVisible(purchaseOsd.root)) {
                                // Routes to the buy action, which is message 12291 on the purchase
                                // overlay's handler.
                                purchaseOsd.handler.sendEmptyMessage(12291);
                                consumed = true;
                                break done;
                            }
                            if (ViewUtil.isVisible(channelListController.rootView)) {
                                ChannelController clc = channelListController;
                                EpgScheduleManager.EpgProgram focusProgram = clc.getFocusedProgram();
                                boolean isCatchUp = false;
                                if (clc.focusIndex < clc.channels.size()) {
                                    ChannelEntry focusChannel = clc.channels.get(clc.focusIndex);
                                    ChannelController.ChannelItemHolder centerHolder = clc.itemHolders.get(7);
                                    // A past programme on the focused channel counts as catch-up
                                    // when all of these hold. Its catch-up flag is not "0", or no
                                    // programme is focused. The channel is selected. A programme
                                    // is playing and it is not the centre holder's programme. That
                                    // programme's start time plus ":00" is already past.
                                    if ((focusProgram == null || !focusProgram.isCatchUp.equals("0"))
                                            && focusChannel.selected
                                            && clc.playingIndex >= 0
                                            && clc.playingIndex != centerHolder.currentProgram.index
                                            && ChannelController.ChannelItemHolder.isPastTime(centerHolder.currentProgram.startTime + ":00")) {
                                        isCatchUp = true;
                                    }
                                }
                                if (isCatchUp) {
                                    SharedSettings.getInstance();
                                    // Catch-up plays the focused programme by schedule id when the
                                    // user's timeshift flag is on; otherwise the catch-up rental
                                    // dialog is shown.
                                    if (SharedSettings.isUserTimeshift()) {
                                        ActivityLauncher.playContent(appContext, "", channelListController.getFocusedProgram().scheduleName,
                                                null, -1, "", channelListController.getFocusedProgram().scheduleId);
                                    } else {
                                        new RentalDialog2(activity, rentListener)
                                                .show(activity.getString(R.string.rental_catchup_price), "", "timeshift", extraChannelName);
                                    }
                                    consumed = true;
                                    break done;
                                }
                                Message msg = new Message();
                                // Channels are compared by name: choosing the one already playing
                                // just consumes the key without restarting playback.
                                if (!channelListController.getFocusedChannel().channelInfo.channelName
                                        .equals(currentChannel.channelInfo.channelName)) {
                                    msg.what = 100;
                                    msg.obj = channelListController.getFocusedChannel();
                                    uiHandler.sendMessage(msg);
                                }
                                consumed = true;
                                break done;
                            }
                            if (!ViewUtil.isVisible(settingsController.view)
                                    && !ViewUtil.isVisible(purchaseOsd.root)
                                    && !ViewUtil.isVisible(loginOsd.root)) {
                                if (ViewUtil.isVisible(playController.root)) {
                                    // During timeshift, centre toggles pause and keeps the control
                                    // bar up instead of acting on bar buttons.
                                    if (isTimeShift) {
                                        exoPlayer.togglePause();
                                        playController.showChannel(currentChannel);
                                        break;
                                    }
                                    if (playController.settingButton.hasFocus()) {
                                        dismissSettings();
                                        break;
                                    }
                                    if (playController.favoriteButton.hasFocus()) {
                                        // A favourite request still running is cancelled before a
                                        // new toggle starts, so only one request is in flight.
                                        if (favoriteTask != null && favoriteTask.getStatus() == AsyncTask.Status.RUNNING) {
                                            favoriteTask.cancel(true);
                                        }
                                        favoriteTask = null;
                                        favoriteTask = new FavoriteToggleTask();
                                        favoriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        break;
                                    }
                                    if (playController.epgButton.hasFocus()) {
                                        uiHandler.sendEmptyMessage(117);
                                        break;
                                    }
                                    // Centre on the bar with no button focused hides it and then
                                    // opens the channel list below.
                                    playController.hide();
                                } else if (isTimeShift) {
                                    exoPlayer.togglePause();
                                    playController.showChannel(currentChannel);
                                    break;
                                }
                                channelListController.onChannelSelected(currentChannel);
                            }
                            break;
                        }
                        // Up and channel-up move the list focus when the list is open, wrapping
                        // from index 0 to the last channel. Otherwise they zap to the previous
                        // channel; they are swallowed in timeshift and go to the settings panel
                        // while it is open.
                        case KeyEvent.KEYCODE_CHANNEL_UP:
                        case KeyEvent.KEYCODE_DPAD_UP: {
                            if (ViewUtil.isVisible(epgController.rootView)) {
                                break done;
                            }
                            if (ViewUtil.isVisible(channelListController.rootView)) {
                                ChannelController clc = channelListController;
                                // Wraps the focus: with 20 channels, index 0 goes to 19.
                                clc.focusIndex--;
                                if (clc.focusIndex < 0) {
                                    clc.focusIndex = clc.channels.size() - 1;
                                }
                                clc.rebuildDisplayList(clc.focusIndex);
                                clc.refreshItems();
                                // postChannelUpdate receives the newly focused channel's play URL
                                // each time the focus moves.
                                clc.postChannelUpdate(clc.channels.get(clc.focusIndex).channelInfo.playUrl);
                                consumed = true;
                                break done;
                            }
                            if (ViewUtil.isVisible(settingsController.view)) {
                                break done;
                            }
                            if (isTimeShift) {
                                consumed = true;
                                break done;
                            }
                            // With no previous channel the key is not consumed and falls through
                            // to the auto-hide timers and super.
                            if (channelListController.getPreviousChannel() == null) {
                                break;
                            }
                            settingsController.hide();
                            ViewUtil.hide(loginOsd.root);
                            ViewUtil.hide(purchaseOsd.root);
                            isTimeShift = false;
                            ViewUtil.hide(errorText);
                            playController.mode = 0;
                            Logger.debug("dev", "KeyEvent.KEYCODE_DPAD_UP==>1");
                            Message msg = new Message();
                            msg.what = 100;
                            msg.obj = channelListController.getPreviousChannel();
                            uiHandler.sendMessage(msg);
                            break;
                        }
                        // Down and channel-down mirror up, wrapping from the last index back to 0.
                        case KeyEvent.KEYCODE_CHANNEL_DOWN:
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            if (ViewUtil.isVisible(epgController.rootView)) {
                                break done;
                            }
                            if (ViewUtil.isVisible(channelListController.rootView)) {
                                ChannelController clc = channelListController;
                                clc.focusIndex++;
                                if (clc.focusIndex >= clc.channels.size()) {
                                    clc.focusIndex = 0;
                                }
                                clc.rebuildDisplayList(clc.focusIndex);
                                clc.refreshItems();
                                clc.postChannelUpdate(clc.channels.get(clc.focusIndex).channelInfo.playUrl);
                                consumed = true;
                                break done;
                            }
                            if (ViewUtil.isVisible(settingsController.view)) {
                                break done;
                            }
                            // When the control bar is showing any of its buttons, down is not
                            // consumed and is left to the framework, which can move focus among
                            // the buttons, instead of zapping.
                            if (playController.isShowing()) {
                                LiveControlBar controlBar = playController;
                                if (ViewUtil.isVisible(controlBar.settingButton)
                                        || ViewUtil.isVisible(controlBar.favoriteButton)
                                        || ViewUtil.isVisible(controlBar.epgButton)) {
                                    break;
                                }
                            }
                            if (isTimeShift) {
                                consumed = true;
                                break done;
                            }
                            if (channelListController.getNextChannel() == null) {
                                break;
                            }
                            settingsController.hide();
                            ViewUtil.hide(loginOsd.root);
                            ViewUtil.hide(purchaseOsd.root);
                            isTimeShift = false;
                            ViewUtil.hide(errorText);
                            playController.mode = 0;
                            Logger.debug("dev", "KeyEvent.KEYCODE_DPAD_DOWN==>1");
                            Message msg = new Message();
                            msg.what = 100;
                            msg.obj = channelListController.getNextChannel();
                            uiHandler.sendMessage(msg);
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    boolean handled;
                    if (ViewUtil.isVisible(epgController.rootView)) {
                        uiHandler.sendEmptyMessage(118);
                        handled = true;
                    } else if (ViewUtil.isVisible(loginOsd.root)) {
                        // Over the login overlay, back first closes any open panel and puts focus
                        // back on the login button.
                        if (!ViewUtil.isVisible(settingsController.view) && !ViewUtil.isVisible(channelListController.rootView)) {
                            handled = false;
                        } else {
                            settingsController.hide();
                            uiHandler.sendEmptyMessage(102);
                            ViewUtil.requestFocusSafely(loginOsd.loginButton);
                            handled = true;
                        }
                    } else if (!ViewUtil.isVisible(purchaseOsd.root)) {
                        if (ViewUtil.isVisible(settingsController.view)) {
                            settingsController.toggleVisibility();
                            handled = true;
                        } else if (!ViewUtil.isVisible(channelListController.rootView) && !ViewUtil.isVisible(playController.root)) {
                            // If the exit toast has disappeared, counting starts again, so two
                            // back presses far apart both show the toast.
                            if (!ViewUtil.isVisible(toastView.view)) {
                                dpadPressCount = 0;
                            }
                            // The first press (count 0) shows the toast; a second while the toast
                            // is visible falls to super outside timeshift.
                            if (dpadPressCount++ > 0) {
                                if (!isTimeShift) {
                                    handled = false;
                                } else {
                                    // In timeshift the second back press does not exit. It clears
                                    // the timeshift state, hides the bar and replays authInfo as
                                    // live, then resets the count so a further pair of presses is
                                    // needed to exit.
                                    isTimeShift = false;
                                    updateStatusLabel();
                                    timeshiftStamp = "";
                                    LiveControlBar controlBar = playController;
                                    controlBar.timeShifting = false;
                                    controlBar.showTimeShift("");
                                    playController.hide();
                                    playController.mode = 0;
                                    Message msg = new Message();
                                    msg.what = 8195;
                                    msg.obj = authInfo;
                                    uiHandler.sendMessage(msg);
                                    dpadPressCount = 0;
                                    handled = true;
                                }
                            } else {
                                toastView.show(appContext.getString(R.string.player_exit));
                                handled = true;
                            }
                        } else {
                            settingsController.hide();
                            uiHandler.sendEmptyMessage(102);
                            ViewUtil.hide(channelListController.rootView);
                            playController.hide();
                            handled = true;
                        }
                    } else if (!ViewUtil.isVisible(settingsController.view) && !ViewUtil.isVisible(channelListController.rootView)) {
                        handled = false;
                    } else {
                        settingsController.hide();
                        uiHandler.sendEmptyMessage(102);
                        ViewUtil.requestFocusSafely(purchaseOsd.purchaseButton);
                        handled = true;
                    }
                    if (handled) {
                        consumed = true;
                        break done;
                    }
                }
            }
            // Releasing left or right during timeshift sends the stepped position to the player.
            // Holding the key only moves the bar's time; the new URL is computed once on release.
            if (action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                if (ViewUtil.isVisible(errorText)) {
                    consumed = true;
                    break done;
                }
                if (isTimeShift) {
                    LiveControlBar controlBar = playController;
                    // In control bar mode 0 the bar's current programme is cleared; in other modes
                    // it is refreshed from the EPG manager for the bar's channel. Mode then
                    // becomes 2.
                    if (controlBar.mode == 0) {
                        controlBar.currentProgram = null;
                    } else {
                        controlBar.currentProgram = EpgScheduleManager.getInstance().getCurrentProgram(controlBar.channel.channelInfo.channelId);
                    }
                    playController.mode = 2;
                    String url = computeTimeshiftUrl();
                    // Resent only when the URL changes, with a 200 ms delay; 8195 in timeshift
                    // mode then plays it on ExoPlayer.
                    if (!playUrlOverride.equals(url)) {
                        playUrlOverride = url;
                        Message msg = new Message();
                        msg.obj = playUrlOverride;
                        msg.what = 8195;
                        uiHandler.sendMessageDelayed(msg, 200L);
                    }
                }
            }
            // Reset auto-hide timers for visible panels
            if (ViewUtil.isVisible(channelListController.rootView)) {
                uiHandler.sendEmptyMessageDelayed(102, 10000L);
            } else if (ViewUtil.isVisible(settingsController.view)) {
                uiHandler.sendEmptyMessageDelayed(103, 10000L);
            } else if (ViewUtil.isVisible(playController.root)) {
                uiHandler.sendEmptyMessageDelayed(101, 10000L);
            }
        }
        // Consumed keys stop here; all others also go to the default dispatch, so focus movement
        // and system back handling still apply.
        if (consumed) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds every panel and player and finds the current channel. Playback is not started here;
     * onResume starts it.
     */
    @Override
    @SuppressLint("UseSparseArrays")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_live);
        activity = this;
        appContext = this;

        extraChannelId = getIntent().getStringExtra("channelId");
        extraChannelName = getIntent().getStringExtra("channelName");
        extraScheduleId = getIntent().getStringExtra("scheduleId");
        // The optional pre-fetched auth element; when present it lets the first play skip waiting
        // for a network auth.
        Serializable auth = getIntent().getSerializableExtra("playUrl");
        if (auth != null) {
            playElement = (ReturnDefaultElement) auth;
        }

        Logger.debug(HEADER_TAG, "mExtraChannelID:" + extraChannelId);
        Logger.debug(HEADER_TAG, "mExtraChannelName:" + extraChannelName);
        Logger.debug(HEADER_TAG, "mExtraScheduleID:" + extraScheduleId);

        // The aspect mode is restored from settings so 12289 and resizing start from the user's
        // last choice.
        SharedSettings.getInstance();
        playerMode = SharedSettings.getScale();

        // Bind views
        blackBackground = (ImageView) findViewById(R.id.atv_live_black_bg);
        exoPlayer = new LiveExoPlayer(this, findViewById(R.id.atv_live_exo_playview), playerHandler);
        surfacePlayer = new LiveMediaPlayer(this, findViewById(R.id.atv_live_surfaceview), playerHandler);
        // The SurfaceView player's holder gets its callback and keep-screen-on before
        // ensurePlayer, so the surface lifecycle reaches the player from the start.
        surfacePlayer.surfaceHolder = surfacePlayer.videoView.getHolder();
        surfacePlayer.surfaceHolder.setKeepScreenOn(true);
        surfacePlayer.surfaceHolder.addCallback(surfacePlayer.surfaceCallback);
        surfacePlayer.ensurePlayer();
        statusText = (TextView) findViewById(R.id.atv_live_status);
        errorText = (TextView) findViewById(R.id.atv_live_error_message);
        rentAdditionalText = (TextView) findViewById(R.id.atv_live_rent_additional);
        // Clicking the additional-screen text opens the same rental dialog as pressing centre
        // while it is visible.
        rentAdditionalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RentalDialog2(activity, dialogListener)
                        .show(activity.getString(R.string.additional_screen_rent),
                                currentChannel.channelInfo.scheduleId, "additionalScreen", "");
            }
        });
        ViewUtil.hide(rentAdditionalText);
        settingsController = new OsdSettingsPanel(appContext, findViewById(R.id.atv_live_setting), uiHandler);
        // Settings start from empty defaults and take real ones when an auth element arrives.
        settingsController.setDefaults(null);
        purchaseOsd = new PurchaseOverlay(findViewById(R.id.atv_live_osd_purchase), uiHandler);
        loginOsd = new LoginOverlay(findViewById(R.id.atv_live_osd_login), uiHandler);
        toastView = new ToastHelper(findViewById(R.id.atv_live_toast));
        channelListController = new ChannelController(appContext, findViewById(R.id.atv_live_channels), uiHandler);
        ChannelController clc = channelListController;
        clc.channels = new ArrayList<>();
        clc.displayList = new ArrayList<>();
        clc.selectedChannelId = extraChannelId;
        // The channel list is queried in the background only when the repository has no cached
        // channels; updateChannels then fills the controller from whatever the repository already
        // holds.
        if (clc.queryTask != null && clc.queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            clc.queryTask.cancel(true);
        }
        ChannelRepository repository = ChannelRepository.getInstance();
        ArrayList<ChannelEntry> cachedChannels = repository.channels;
        if (cachedChannels == null || cachedChannels.isEmpty()) {
            clc.queryTask = clc.new ChannelQueryTask();
            clc.queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        clc.updateChannels(repository);
        playController = new LiveControlBar(findViewById(R.id.atv_live_play_controller), uiHandler);
        // The control bar holds both players, for timeshift control and for the SurfaceView
        // player.
        playController.timeShift = exoPlayer;
        playController.player = surfacePlayer;
        epgController = new LiveEpgController(activity, findViewById(R.id.atv_live_epg_controller));
        channelNumberPanel = new TextInputController(findViewById(R.id.atv_live_channel_number_item),
                (TextView) findViewById(R.id.atv_live_channel_number), channelNumberListener);

        // Find current channel
        currentChannel = ChannelRepository.getInstance().findChannelById(extraChannelId);
        // When the requested channel is not in the repository, a placeholder is built from the
        // intent extras. It has index -1 and is not selected, so canTimeshift rejects it and the
        // list selects nothing for it.
        if (currentChannel == null) {
            currentChannel = new ChannelEntry();
            currentChannel.index = -1;
            currentChannel.channelInfo.channelId = extraChannelId;
            currentChannel.channelInfo.channelName = extraChannelName;
            currentChannel.channelInfo.scheduleId = extraScheduleId;
            currentChannel.selected = false;
        }

        ChannelPosterLoader.getInstance();
        ChannelPosterLoader.loadChannelPoster(currentChannel.channelInfo.channelId, blackBackground, activity);

        // Apply auth result if available
        ElementPlayInfo playInfo = null;
        // The element's play list goes through the same selector as authResultMessage; a null
        // choice leaves authInfo unset.
        if (playElement != null) {
            PlayUrlSelector.getInstance();
            playInfo = PlayUrlSelector.selectPlayInfo(playElement.playUrlList);
        }
        if (playInfo != null) {
            authInfo = new PlaybackInfo(playInfo, playElement.playCode, playElement.drmCode, playElement.drmAuthUrl);
            // The referrer comes from the element's playCode, matching what PlaybackInfo is built
            // from.
            if (PlayerUtil.isStreamUrl(authInfo.playUrl)) {
                surfacePlayer.contentId = extraScheduleId;
                surfacePlayer.referrer = playElement.playCode;
            } else {
                exoPlayer.contentId = extraScheduleId;
                exoPlayer.referrer = playElement.playCode;
            }
            // Settings receive a content description whose track and caption fields point at one
            // shared empty list, then the element's defaults.
            ElementContentInfo temp = new ElementContentInfo();
            temp.tracks = temp.captions = new ArrayList<>();
            settingsController.setContent(temp, null);
            settingsController.setDefaults(playElement);
        }

        // The loading overlay is created last; playback events that use it only begin after
        // onResume.
        loadingView = new LoadingOverlay(findViewById(R.id.atv_live_load));
    }

    /**
     * Drops all pending UI messages and control bar timers, which also stops the authRetryRunnable
     * loop. The timeout monitor's callback is cleared only if it is still the one this activity
     * installed, so a callback set later elsewhere is kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        playController.timerHandler.removeCallbacksAndMessages(null);
        if (PlayTimeoutMonitor.getInstance().callback == timeoutCallback) {
            PlayTimeoutMonitor.getInstance().callback = null;
        }
    }

    /**
     * Playback stops whenever the activity leaves the foreground; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        exoPlayer.stop();
        surfacePlayer.stop();
    }

    /**
     * Each resume clears the timeout counter and dialog and installs a fresh timeout callback. It
     * re-applies the intent's auth element and then restarts playback. Both branches make the same
     * choice: a parent-locked channel on first launch goes through checkParentLockAndPlay, and
     * everything else posts authRetryRunnable.
     */
    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // The black background is hidden on resume; the player events and channel-change paths
        // show it again when needed.
        ViewUtil.hide(blackBackground);

        PlayTimeoutMonitor.getInstance().elapsedSeconds = 0;
        PlayTimeoutMonitor.getInstance().dismissDialog();
        timeoutCallback = new LifecycleCallback() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            // When the play timeout fires, both players stop and the black background with a
            // loading overlay stays up until a key or a new play resets the screen.
            @Override
            public void onDestroy() {
                exoPlayer.stop();
                surfacePlayer.stop();
                ViewUtil.show(blackBackground);
                loadingView.showLoading("", "");
            }
        };
        PlayTimeoutMonitor.getInstance().callback = timeoutCallback;

        ElementPlayInfo playInfo = null;
        if (playElement != null) {
            PlayUrlSelector.getInstance();
            playInfo = PlayUrlSelector.selectPlayInfo(playElement.playUrlList);
        }
        if (playInfo != null) {
            authInfo = new PlaybackInfo(playInfo, playElement.playCode, playElement.drmCode, playElement.drmAuthUrl);
            settingsController.setDefaults(playElement);
        }

        Logger.debug(HEADER_TAG, "onResume==>" + currentChannel.channelInfo.isParentLock);
        // authInfo only changes what is logged; both branches end in the same lock-or-retry
        // decision.
        if (authInfo != null) {
            Logger.debug(HEADER_TAG, "onResume mPlayUrl:" + authInfo.playUrl);
            if (!TextUtils.isEmpty(authInfo.playUrl)) {
                if (currentChannel.channelInfo.isParentLock.equals("Y") && firstLaunch) {
                    checkParentLockAndPlay();
                } else {
                    uiHandler.post(authRetryRunnable);
                }
                return;
            }
        } else {
            Logger.debug(HEADER_TAG, "mAuthPlayInfo == null");
        }
        if (currentChannel.channelInfo.isParentLock.equals("Y") && firstLaunch) {
            checkParentLockAndPlay();
        } else {
            uiHandler.post(authRetryRunnable);
        }
    }

    /**
     * Toggles the current channel's favourite on the server on a background thread. The local
     * flag, the control bar button and the favourites-changed flags change only after a result
     * code of 0, so a failed call leaves the UI as it was.
     */
    final class FavoriteToggleTask extends AsyncTask {
        private FavoriteToggleTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            APIXMediaRecord mediaRecord = new APIXMediaRecord();
            // The flag is read on the background thread: 1 adds the channel as a favourite and 0
            // removes it.
            int favorite = !currentChannel.channelInfo.isFavorites ? 1 : 0;
            return mediaRecord.actionFavorites("live", currentChannel.channelInfo.scheduleId, favorite);
        }

        @Override
        protected final void onPostExecute(Object object) {
            ReturnDefaultElement result = (ReturnDefaultElement) object;
            if (result != null && result.resultCode == 0) {
                currentChannel.channelInfo.isFavorites = !currentChannel.channelInfo.isFavorites;
                playController.setFavorite(currentChannel.channelInfo.isFavorites);
                // Marks the Me page history and the favourites screen so they reload the changed
                // favourite list.
                MePage.historyStale = true;
                MeActivityFavorites.favoritesChanged = true;
                return;
            }
            super.onPostExecute(result);
        }
    }
}
