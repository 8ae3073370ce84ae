/*
 * Player screen for on-demand content, episodes and catch-up programmes, set up from a launch
 * bundle. onCreate reads the bundle, derives the episode index, fills the static PlaybackState
 * fields, builds the controller, player and loading overlay around one shared message handler, and
 * starts playback. The handler reacts to message codes for loading, errors, completion, controls
 * and retry. On completion catch-up moves to the next programme from EpgManager, else to the next
 * episode, and the screen closes when neither exists. Leaving needs two back presses.
 */
package mn.ralvivo.tv.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import mn.ralvivo.tv.live.epg.EpgItem;
import mn.ralvivo.tv.live.epg.EpgManager;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.vod.player.LoadingOverlay;
import mn.ralvivo.tv.vod.player.PlaybackState;
import mn.ralvivo.tv.vod.player.VodPlayer;
import mn.ralvivo.tv.vod.player.VodPlayerController;

public class ATVGlobalPlayerActivity extends BaseActivity {
    private static final String TAG = "ATVGlobalPlayerActivity";

    private ElementContentInfo contentInfo;
    private VodPlayer vodPlayer;
    private LoadingOverlay vodNotifier;
    private VodPlayerController playerControl;
    private Activity activity;
    private ToastHelper toast;
    private TextView catchUpView;
    /**
     * When non-empty, startPlay hands this address straight to startPlayWithResume instead of
     * taking the episode or whole-content path.
     */
    private String extraPlayUrl = "";
    // bundle info
    private String contentId = "";
    /**
     * A non-empty value marks catch-up: onCreate shows the catch-up label and sets fullscreen, and
     * completion checks EpgManager for it.
     */
    private String scheduleId = "";
    /**
     * -1 means no episode; otherwise a zero-based index into contentInfo.episodes, derived in
     * onCreate when the bundle gives none.
     */
    private int episodeIndex = -1;

    // catch up
    private String startTime = "";
    /**
     * With startTime and channelId this bounds the programme query on completion; startTime and
     * endTime take the next programme's times when playback moves on.
     */
    private String endTime = "";
    private String channelId = "";

    /**
     * 0 means the next unclaimed back press shows the exit hint; 1 means it exits.
     */
    private int backPressCount = 0;

    /**
     * Shared with the controller, player and overlay built in onCreate; each case handles one
     * message code, and 12291 and 12293 are received but ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 12291:
                case 12293:
                    break;
                case 4098:
                    vodNotifier.hideLoading();
                    break;
                case 4099:
                    playerControl.hideControls();
                    // arg1 holds an error code and obj the text; codes other than 1063 and 1051
                    // fill the overlay's error panel here, prefixing the play-error string and
                    // focusing retry, while those two go through showError.
                    int errCode = msg.arg1;
                    if (errCode != 1063 && errCode != 1051) {
                        LoadingOverlay overlay = vodNotifier;
                        String errorMessage = (String) msg.obj;
                        ViewUtil.show(overlay.container);
                        ViewUtil.hide(overlay.loadLayout);
                        overlay.speedHandler.removeMessages(0);
                        AnimationUtil.stopAnimation(overlay.loadImage);
                        ViewUtil.hide(overlay.loadLayout);
                        overlay.errorMessage.setText(overlay.activity.getString(R.string.player_play_error) + " " + errorMessage);
                        ViewUtil.show(overlay.errorLayout);
                        ViewUtil.requestFocusSafely(overlay.errorRetry);
                        return;
                    }
                    vodNotifier.showError((String) msg.obj);
                    return;
                case 4100:
                    playerControl.hideControls();
                    // Catch-up path: with a start time and a known schedule id, EpgManager is
                    // queried with the window, channel and the present time as yyyy-MM-dd HH:mm,
                    // and the first programme returned is played next.
                    if (!TextUtils.isEmpty(startTime)) {
                        if (EpgManager.getInstance().hasProgram(scheduleId)) {
                            ArrayList<EpgItem> programs = new ArrayList<>();
                            programs.addAll(EpgManager.getInstance().queryPrograms(startTime, channelId, endTime, DateUtil.nowFormatted("yyyy-MM-dd HH:mm")));
                            if (programs.size() > 0) {
                                EpgItem nextProgram = programs.get(0);
                                // The programme's schedule id becomes the content id, and the
                                // player and controller are rebound before startPlay runs again.
                                contentInfo.contentId = nextProgram.scheduleId;
                                contentInfo.name = nextProgram.scheduleName;
                                startTime = nextProgram.startTime;
                                endTime = nextProgram.endTime;
                                scheduleId = nextProgram.scheduleId;
                                vodPlayer.setContent(contentInfo, contentId);
                                playerControl.bind(vodPlayer, contentInfo);
                                startPlay();
                                return;
                            }
                        }
                    }
                    // finish runs only when playNextEpisode returns false, meaning no next
                    // programme and no next episode.
                    if (vodPlayer.playNextEpisode()) {
                        return;
                    }
                    ATVGlobalPlayerActivity.this.finish();
                    return;
                case 4102:
                    playerControl.show();
                    break;
                case 4103:
                    // obj is the loading text; arg1 equal to 1 becomes the boolean argument.
                    vodNotifier.showLoading((String) msg.obj, msg.arg1 == 1);
                    break;
                case 4104:
                    playerControl.hideControls();
                    vodNotifier.hideAll();
                    break;
                case 4105:
                    playerControl.hideControls();
                    vodNotifier.hideAll();
                    break;
                case 4112:
                    // A retry request is ignored while no player exists.
                    if (vodPlayer != null) {
                        vodPlayer.retry(true);
                        break;
                    }
                    break;
            }
        }
    };

    private void startPlay() {
        String progress = contentInfo.playProgress;
        // The resume position falls back to 0 when empty or containing a point, e.g. "95" resumes
        // at 95 and "95.5" at 0; other non-digit text makes Integer.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(progress) || progress.contains(".")) {
            progress = "0";
        }
        Logger.debug(TAG, "startPlay: progress:" + progress);
        Logger.debug(TAG, "startPlay: mExtraPlayUrl:" + extraPlayUrl);
        Logger.debug(TAG, "startPlay: VodPlayerConst.sCurPlayIndex:" + PlaybackState.selectedIndex);
        if (!TextUtils.isEmpty(extraPlayUrl)) {
            if (PlaybackState.selectedIndex != -1) {
                vodPlayer.episodeIndex = PlaybackState.selectedIndex;
            }
            vodPlayer.startPlayWithResume(extraPlayUrl, "", "", "", contentInfo.name, Integer.valueOf(progress).intValue());
        } else if (PlaybackState.selectedIndex != -1) {
            vodPlayer.playEpisode(PlaybackState.selectedIndex, Integer.valueOf(progress).intValue());
        } else {
            vodPlayer.playFromSeconds(Integer.valueOf(progress).intValue());
        }
    }

    /**
     * Key-ups go to the controller's fast-key handling, then default dispatch. On key-down: center
     * on a visible error panel goes to the overlay; search opens search and keeps going; back with
     * the error panel up closes the screen; otherwise the controller gets first claim, and an
     * unclaimed back needs a second press while the hint shows.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action != KeyEvent.ACTION_DOWN) {
            playerControl.onFastKey(event.getKeyCode());
            return super.dispatchKeyEvent(event);
        } else if (ViewUtil.isVisible(vodNotifier.errorLayout) && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return vodNotifier.handleKeyEvent(keyCode);
        } else {
            // Does not return, so the same key still reaches the checks below.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                ActivityLauncher.launchActivity(activity, XMSearchActivity.class);
            }
            if (ViewUtil.isVisible(vodNotifier.errorLayout)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.finish();
                    return vodNotifier.handleKeyEvent(keyCode);
                }
            } else if (playerControl.onKeyDown(event.getKeyCode(), event)) {
                // Any key the controller handles resets the count, so back, another key, back
                // shows the hint twice.
                backPressCount = 0;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // First back press shows a hint, the second one exits
                if (!ViewUtil.isVisible(toast.view)) {
                    // A hint that has already disappeared resets the count, so a late second press
                    // shows it again instead of exiting.
                    backPressCount = 0;
                }
                if (backPressCount <= 0) {
                    backPressCount++;
                    toast.show(getString(R.string.player_exit));
                    return true;
                }
                // Second press while the hint is up: it is hidden and the default dispatch handles
                // back, which normally finishes the activity.
                toast.hide();
            } else {
                backPressCount = 0;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);

        activity = this;

        // PlaybackState fields are static, so these values outlive this instance; all are set
        // before the player objects are built.
        PlaybackState.hideQuality = true;

        // The intent must carry playBundle with a vodContent entry; without either the reads below
        // throw NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("playBundle");

        contentId = bundle.getString("contentId");
        contentInfo = (ElementContentInfo) bundle.getSerializable("vodContent");

        episodeIndex = bundle.getInt("episodeIndex", -1);
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        channelId = bundle.getString("channelId");
        // With no index given, content with episodes starts at playSort turned from one-based to
        // zero-based, or at 0 when playSort is empty; e.g. "3" gives 2.
        if (episodeIndex == -1 && contentInfo.episodes != null && contentInfo.episodes.size() > 0) {
            if (TextUtils.isEmpty(contentInfo.playSort)) {
                episodeIndex = 0;
            } else {
                episodeIndex = Integer.valueOf(contentInfo.playSort).intValue() - 1;
            }
        }
        // An index from the bundle must be valid for contentInfo.episodes, or get throws.
        PlaybackState.mediaName = episodeIndex != -1 ? contentInfo.episodes.get(episodeIndex).name : contentInfo.name;
        extraPlayUrl = bundle.getString("playUrl");

        scheduleId = bundle.getString("scheduleId");

        Logger.debug(TAG, "mExtraPlayUrl:" + extraPlayUrl);
        Logger.debug(TAG, "mExtraPlayIndex:" + episodeIndex);
        Logger.debug(TAG, "mExtraScheduleID:" + scheduleId);
        Logger.debug(TAG, "mExtraIDForDetail:" + contentId);

        // An empty content id is filled from the schedule id so the player has one to work with.
        if (!TextUtils.isEmpty(scheduleId)) {
            catchUpView = (TextView) findViewById(R.id.player_catch_up);
            ViewUtil.show(catchUpView);
            PlaybackState.fullscreen = true;
            if (TextUtils.isEmpty(contentInfo.contentId)) {
                contentInfo.contentId = scheduleId;
            }
        } else {
            PlaybackState.fullscreen = false;
        }
        PlaybackState.visible = true;
        PlaybackState.paused = false;
        // Must be set before startPlay, which reads it to choose the playback path.
        PlaybackState.selectedIndex = episodeIndex;
        // Order matters: the controller is passed into the player, and bind needs both the player
        // and the content.
        playerControl = new VodPlayerController(this, messageHandler);
        vodPlayer = new VodPlayer(this, findViewById(R.id.vod_player_playerview), messageHandler, playerControl);
        vodPlayer.setContent(contentInfo, contentId);
        vodNotifier = new LoadingOverlay(this, findViewById(R.id.vod_player_notify), messageHandler);
        playerControl.bind(vodPlayer, contentInfo);
        playerControl.onElementLoaded((ReturnDefaultElement) null, (ElementEpisodeInfo) null);
        if (contentInfo.episodes != null) {
            playerControl.setEpisodes(contentInfo.episodes);
        }
        // Built before startPlay; dispatchKeyEvent uses it for the back-press hint.
        toast = new ToastHelper(findViewById(R.id.vod_player_toast));
        startPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug(TAG, "onRestart");
        // onStop stopped playback, so returning asks the player to retry when content exists.
        if (contentInfo != null) {
            vodPlayer.retry(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        // Pairs with onRestart, which retries playback when the screen returns.
        vodPlayer.stopPlayback();
    }
}
