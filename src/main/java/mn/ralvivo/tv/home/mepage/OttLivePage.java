/*
 * Shows a live-channel list beside a preview player and a now/next programme strip, and routes its
 * work through codes on messageHandler. Code 4096 reloads the channel list, the list's
 * onChannelsReady sends 4098 so reset adopts the current channel, and startPlay posts
 * startRunnable, which gets a play element from a cache or from PlayAuthTask. applyElement makes
 * the ExoPlayer panel or the VideoPlayer surface panel visible and sends 8195, and players()
 * starts whichever one is visible. The stopped flag, set by onResume and cleared by startPlay and
 * onEnter, halts both the retry loop and the start of playback. Once started, refreshEpg re-posts
 * code 4102 every 3 seconds until onLeave removes it.
 */
package mn.ralvivo.tv.home.mepage;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaPlay;
import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.heartbeat.PlayUrlSelector;
import mn.ralvivo.tv.heartbeat.PlayerUtil;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.home.player.ChannelListPanel;
import mn.ralvivo.tv.home.player.ExoPlayerPanel;
import mn.ralvivo.tv.home.player.VideoPlayer;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.live.ChannelPlayUrlManager;
import ralvivo.tv.live.ChannelRepository;
import ralvivo.tv.live.EpgScheduleManager;
import ralvivo.tv.live.PlaybackInfo;

/**
 * The three listener interfaces are bound to playerLayout in initView; onKey also checks the
 * right1 to right8 ids.
 */
public final class OttLivePage extends BasePage implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        View.OnKeyListener
{
    private View playerLayout;
    private View blackBgView;
    private View curPlayLayout;
    private TextView channelNameView;
    /**
     * Latest authorization request; startRunnable and onResume cancel it while it is RUNNING, so
     * only one request is pending at a time.
     */
    private PlayAuthTask playAuthTask;

    /**
     * Two alternate players that share the error, loading-image and loading-text views;
     * applyElement makes one of them visible for each resolved URL.
     */
    private ExoPlayerPanel exoPanel;
    private VideoPlayer surfacePanel;

    private PageContext host;
    private View rootView;
    private ChannelListPanel listPanel;
    private ImageView epgNowIcon;
    private TextView epgNowName;
    private TextView epgNowTime;
    private ImageView epgNextIcon;
    private TextView epgNextName;
    private TextView epgNextTime;

    /**
     * Channel being previewed; reset and startPlay replace it with listPanel.currentChannel.
     */
    private ElementChannelInfo channelInfo;
    /**
     * Last authorization result that carried a play URL list; onClick passes it on to
     * openLiveChannel.
     */
    private ReturnDefaultElement defaultElement;
    /**
     * Last resolved playback; startRunnable sets it to null while it resolves again, and onClick
     * does nothing until it holds a URL.
     */
    private PlaybackInfo playInfo;
    /**
     * True after onResume; startRunnable then exits and players() starts neither panel.
     */
    private boolean stopped = false;
    /**
     * An empty string means no channel is chosen yet, and startRunnable keeps polling until one
     * is.
     */
    private String scheduleId = "";

    /**
     * Created on the first startPlay, on the looper of the thread that calls it.
     */
    private Handler delayHandler;

    /**
     * Gates reset, so a list load that finishes while the page is hidden does not change the
     * channel.
     */
    private boolean shown = false;
    /**
     * Read by reset; startPlay and onResume clear it.
     */
    private boolean pendingStart = false;
    /**
     * Records that the last DPAD press shook an edge item, so the next press in the same direction
     * acts differently.
     */
    private boolean animating = false;

    @SuppressLint("UseSparseArrays")
    public OttLivePage(PageContext pc)
    {
        super(pc);
        host = pc;
        // Starts as an empty element rather than null, until a loaded list supplies the current
        // channel.
        channelInfo = new ElementChannelInfo();
    }

    @Override
    public View getView()
    {
        return rootView;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(boolean onlyFocus)
    {
        // The page counts as shown from the start only when initView is asked for focus mode.
        shown = onlyFocus;
        rootView = LayoutInflater.from(context).inflate(R.layout.atv_page_ottlive_category, null);

        listPanel = new ChannelListPanel(host.activity, rootView, panelListener);

        playerLayout = rootView.findViewById(R.id.home_atv_ottlive_player_layout);
        playerLayout.setOnFocusChangeListener(this);
        playerLayout.setOnClickListener(this);
        playerLayout.setOnKeyListener(this);

        // Both panels are built on the same status views; which player view shows is decided per
        // URL in applyElement.
        exoPanel = new ExoPlayerPanel(host.activity,
                rootView.findViewById(R.id.home_atv_ottlive_exo_playview),
                rootView.findViewById(R.id.home_atv_ottlive_error_message),
                rootView.findViewById(R.id.home_atv_ottlive_load_image),
                rootView.findViewById(R.id.home_atv_ottlive_load_text));

        surfacePanel = new VideoPlayer(host.activity,
                rootView.findViewById(R.id.home_atv_ottlive_surfaceview),
                rootView.findViewById(R.id.home_atv_ottlive_error_message),
                rootView.findViewById(R.id.home_atv_ottlive_load_image),
                rootView.findViewById(R.id.home_atv_ottlive_load_text));

        blackBgView = rootView.findViewById(R.id.home_atv_ottlive_black_bg);
        curPlayLayout = rootView.findViewById(R.id.home_atv_ottlive_curplay_layout);

        channelNameView = (TextView) rootView.findViewById(R.id.home_atv_ottlive_channelname);
        epgNowIcon = 	(ImageView) rootView.findViewById(R.id.home_atv_ottlive_epg_now_icon);
        epgNowName = 	(TextView) rootView.findViewById(R.id.home_atv_ottlive_epg_now_name);
        epgNowTime = 	(TextView) rootView.findViewById(R.id.home_atv_ottlive_epg_now_time);
        epgNextIcon = 	(ImageView) rootView.findViewById(R.id.home_atv_ottlive_epg_next_icon);
        epgNextName = 	(TextView) rootView.findViewById(R.id.home_atv_ottlive_epg_next_name);
        epgNextTime = 	(TextView) rootView.findViewById(R.id.home_atv_ottlive_epg_next_time);

        // When initialLoad is still set, the first list load is left to onEnter instead.
        if( !initialLoad )
        {
            messageHandler.sendEmptyMessage(4096);
        }
    }

    @Override
    public void setFocusMode(boolean receive, int view)
    {
        if( !receive )
            return;

        // With view == 1 and a non-empty list, focus goes to the category grid; in every other
        // case it goes to the player layout.
        ViewUtil.requestFocusSafely(view == 1 && !listPanel.channels.isEmpty() ? listPanel.categoryGrid : playerLayout);
    }

    @Override
    public void onLeave()
    {
        super.onLeave();

        shown = false;
        ViewUtil.hide(rootView);
        // An emptied list makes canGoBack return true, and onEnter then reloads the list.
        if( listPanel.channels != null )
        {
            listPanel.channels.clear();
        }
        PlayTimeoutMonitor.getInstance().elapsedSeconds = 0;

        messageHandler.removeMessages(4102);
        messageHandler.removeMessages(4096);
        // Drops any pending EPG refresh and list load, then schedules one list reload 3 seconds
        // later; onDetach removes it if it has not run.
        messageHandler.sendEmptyMessageDelayed(4096, 3000);
    }

    @Override
    public void onEnter(boolean init)
    {
        shown = true;
        // The first entry clears initialLoad and loads the list, which pairs with the deferral in
        // initView.
        if( initialLoad )
        {
            initialLoad = false;
            messageHandler.sendEmptyMessage(4096);
        }
        else
        {
            stopped = false;
            if( init )
            {
                // With init set, any list reload still queued from onLeave is removed; it is sent
                // again below only if the list is empty.
                messageHandler.removeMessages(4096);
            }
            if( listPanel.channels.isEmpty() )
            {
                messageHandler.sendEmptyMessage(4096);
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        ViewUtil.show(rootView);
        messageHandler.removeMessages(4096);
    }

    @Override
    public boolean canGoBack()
    {
        return listPanel.channels.isEmpty();
    }

    public void startPlay()
    {
        Logger.debug("Live", "startPlay==>" + scheduleId);

        // Both players stop before the new channel resolves, so the old stream does not keep
        // playing under the loading views.
        stopPanels();

        // A scheduleId set earlier by reset wins; the list's current channel is used only when
        // none is set yet.
        if( scheduleId.isEmpty() )
        {
            channelInfo = listPanel.currentChannel;
            if( channelInfo != null )
            {
                scheduleId = channelInfo.scheduleId;
            }
        }

        pendingStart = false;
        stopped = false;

        surfacePanel.hideInfo();
        surfacePanel.showLoading();

        exoPanel.hideError();
        exoPanel.showLoading();

        hideOverlay();

        if( null == delayHandler )
            delayHandler = new Handler();
        // Removing first keeps a single pending startRunnable when startPlay is called again
        // within 100 ms.
        delayHandler.removeCallbacks(startRunnable);
        delayHandler.postDelayed(startRunnable, 100);
    }

    // Retries every second until the network is up and a channel is selected
    private Runnable startRunnable = new Runnable()
    {
        public void run()
        {
            if( stopped )
                return;

            if( !DeviceUtils.isNetworkConnected(context) || scheduleId.isEmpty() )
            {
                delayHandler.postDelayed(startRunnable, 1000);
                return;
            }

            stopped = false;

            // Cancels a still-running request for an earlier channel before a new one may start.
            if( playAuthTask != null && playAuthTask.getStatus() == AsyncTask.Status.RUNNING )
            {
                playAuthTask.cancel(true);
            }

            channelNameView.setText(channelInfo.channelName);
            ViewUtil.show(channelNameView);
            ViewUtil.show(blackBgView);
            ViewUtil.show(curPlayLayout);

            refreshEpg();

            playInfo = null;

            // When isWithinLimit is false, a cached element for the channel is used if present,
            // and otherwise an authorization runs off the main thread with scheduleId as its only
            // argument.
            if( !HeartBeatManager.getInstance().isWithinLimit() )
            {
                ReturnDefaultElement dr = ChannelPlayUrlManager.getInstance().getPlayElement(channelInfo.channelId);
                if( dr != null )
                {
                    applyElement(dr);
                }
                else
                {
                    playAuthTask = new PlayAuthTask();
                    playAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scheduleId);
                }
            }
            else
            {
                exoPanel.hideError();
                // When isWithinLimit is true, no element is fetched; the ExoPlayer panel reloads
                // instead.
                exoPanel.reloadAfterError();
            }
        }
    };

    private void applyElement( ReturnDefaultElement rd )
    {
        String playUrl = "";

        // Handle errors
        if( TokenCheckUtils.handleErrorCode(rd.resultCode, host.activity) )
            return;

        Message msg = new Message();
        msg.what = 8195;
        // arg1 always carries the result code, which players() displays when obj stays null.
        msg.arg1 = rd.resultCode;
        if( null != rd.playUrlList )
        {
            defaultElement = rd;
            // PlayUrlSelector chooses one entry of the list; a null choice or an empty URL falls
            // through to the error message below.
            ElementPlayInfo pi = PlayUrlSelector.getInstance().selectPlayInfo(rd.playUrlList);
            playUrl = null == pi ? "" : pi.playUrl;
            if( !TextUtils.isEmpty(playUrl) )
            {
                msg.obj = new PlaybackInfo(pi, rd.playCode, rd.drmCode, rd.drmAuthUrl);
                messageHandler.sendMessage(msg);

                // players() picks the panel by checking which view is visible, so these visibility
                // changes must be in place before the queued 8195 message is handled.
                if( PlayerUtil.isStreamUrl(playUrl) )
                {
                    ViewUtil.hide(exoPanel.playerView);
                    ViewUtil.show(surfacePanel.surfaceView);
                    surfacePanel.categoryId = scheduleId;
                    surfacePanel.contentId = rd.playCode;
                }
                else
                {
                    ViewUtil.hide(surfacePanel.surfaceView);
                    ViewUtil.show(exoPanel.playerView);
                    // The ExoPlayer panel gets the scheduleId in streamUrl, not the play URL
                    // itself.
                    exoPanel.streamUrl = scheduleId;
                }
                return;
            }
        }

        // A missing URL list or an empty URL ends here as an error message carrying rd.resultCode.
        msg.obj = null;
        messageHandler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    protected Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 19:
                    // Play authorization has started
                    exoPanel.showLoading();
                    break;
                case 4102:
                    refreshEpg();
                    break;
                case 8195:
                    players(msg);
                    break;
                case 4096:
                    loadChannelList();
                    break;
                case 4098:
                    reset();
                    break;
            }
        }
    };

    private void loadChannelList()
    {
        ChannelListPanel panel = listPanel;
        int index = host.selectedSubIndex;
        // Cancelling a running load first means the result of the latest request for
        // selectedSubIndex is the one the panel receives.
        if( panel.categoryTask != null && panel.categoryTask.getStatus() == AsyncTask.Status.RUNNING )
        {
            panel.categoryTask.cancel(true);
        }
        panel.categoryTask = panel.new CategoryLoadTask();
        panel.categoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ String.valueOf(index) });
    }

    private void reset()
    {
        // Runs after each list load (onChannelsReady sends 4098). It does nothing while the page is
        // hidden.
        if( shown )
        {
            Logger.debug("Live", "initRecommendItem==>" + pendingStart);
            // When the page is shown, the list's current channel becomes the page's channel.
            channelInfo = listPanel.currentChannel;

            if( pendingStart )
            {
                startPlay();
            }

            // A resolved playback for a different scheduleId is dropped, so onClick will not open
            // the old channel's stream.
            if( playInfo != null && !TextUtils.isEmpty(playInfo.playUrl) )
            {
                if( !channelInfo.scheduleId.equals(scheduleId) )
                {
                    playInfo = null;
                }
            }
            // The next startRunnable run uses this scheduleId.
            scheduleId = channelInfo.scheduleId;
        }
    }

    private void refreshEpg()
    {
        // Removing before re-sending keeps a single 3-second refresh chain however often this is
        // called.
        messageHandler.removeMessages(4102);
        messageHandler.sendEmptyMessageDelayed(4102, 3000);

        EpgScheduleManager epgSchedule = EpgScheduleManager.getInstance();
        if( TextUtils.isEmpty(channelInfo.channelId) )
        {
            ArrayList<ChannelEntry> list1 = ChannelRepository.getInstance().channels;
            // When channelId is empty, it is filled from the repository entry whose channelNumber
            // equals the scheduleId; the loop does not break, so the last match wins.
            for( int i = 0; i < list1.size(); i++ )
            {
                ChannelEntry ce = list1.get(i);
                if( ce.channelInfo.channelNumber.equals(channelInfo.scheduleId) )
                {
                    channelInfo.channelId = ce.channelInfo.channelId;
                }
            }
        }

        EpgScheduleManager.EpgProgram epg1 = epgSchedule.getCurrentProgram(channelInfo.channelId);
        // Without a current programme all six views hide, the next-programme views included.
        if( epg1 == null )
        {
            ViewUtil.hide(epgNowIcon);
            ViewUtil.hide(epgNowName);
            ViewUtil.hide(epgNowTime);
            ViewUtil.hide(epgNextIcon);
            ViewUtil.hide(epgNextName);
            ViewUtil.hide(epgNextTime);
            return;
        }

        ImageLoader.getInstance().loadGif(epgNowIcon, context);

        epgNowName.setText(epg1.scheduleName);
        // Start and end times are joined as shown, for example "20:00" and "21:00" give "20:00 -
        // 21:00".
        epgNowTime.setText(epg1.startTime + " - " + epg1.endTime);
        ViewUtil.show(epgNowIcon);
        ViewUtil.show(epgNowName);
        ViewUtil.show(epgNowTime);

        EpgScheduleManager.EpgProgram epg2 = epgSchedule.getNextProgram(channelInfo.channelId, epg1);
        // Without a next programme, the next views keep whatever text and visibility they had
        // before.
        if( epg2 == null )
            return;

        epgNextIcon.setBackgroundResource(R.mipmap.atv_live_icon_next);

        epgNextName.setText(epg2.scheduleName);
        epgNextTime.setText(epg2.startTime + " - " + epg2.endTime);
        ViewUtil.show(epgNextIcon);
        ViewUtil.show(epgNextName);
        ViewUtil.show(epgNextTime);
    }

    private void players(Message msg)
    {
        int errCode = msg.arg1;
        if( msg.obj == null )
        {
            // The ExoPlayer panel takes precedence for the error; the surface panel shows it only
            // when exoPanel is null.
            if( exoPanel != null )
            {
                exoPanel.hideError();
                exoPanel.showError(errCode);
            }
            else if( surfacePanel != null )
            {
                surfacePanel.hideInfo();
                surfacePanel.surfaceView.setBackgroundColor(ContextCompat.getColor(surfacePanel.context, R.color.color_1d1e1e));
                if( surfacePanel.infoView != null )
                {
                    // Codes 2000 and 1009 leave the text empty, 1051 uses ErrorMessages, and any
                    // other code gets the generic error text followed by the code, for example
                    // 1234 shows "...\n" plus the errorcode label and 1234.
                    if( errCode == 2000 || errCode == 1009 )
                    {
                        surfacePanel.infoView.setText("");
                    }
                    else if( errCode == 1051 )
                    {
                        surfacePanel.infoView.setText(ErrorMessages.getErrorMessage(surfacePanel.context, errCode));
                    }
                    else
                    {
                        surfacePanel.infoView.setText(surfacePanel.context.getString(R.string.player_play_error) + "\n" + surfacePanel.context.getString(R.string.player_errorcode) + errCode);
                    }
                    surfacePanel.infoView.setVisibility(View.VISIBLE);
                }
            }

            return;
        }

        playInfo = (PlaybackInfo) msg.obj;
        String playUrl = playInfo.playUrl;

        // Playback starts on the panel applyElement made visible, and only while the page is not
        // stopped.
        if( null != exoPanel && ViewUtil.isVisible(exoPanel.playerView) && !stopped )
        {
            PlaybackInfo pi = playInfo;

            exoPanel.playerView.setVisibility(View.VISIBLE);
            exoPanel.playerView.setBackgroundColor(ContextCompat.getColor(exoPanel.activity, R.color.color_1d1e1e));

            if( pi != null && !TextUtils.isEmpty(pi.playUrl) )
            {
                exoPanel.channel = pi;
                Logger.debug("TVExoPlayer", "Start play:" + exoPanel.channel.playUrl);
                HeartBeatManager.getInstance().start(exoPanel.controlListener);
                // Removing first means a repeated 8195 message restarts playback once instead of
                // queuing two starts.
                exoPanel.retryHandler.removeCallbacks(exoPanel.startPlayback);
                exoPanel.retryHandler.post(exoPanel.startPlayback);
            }
        }
        else if( null != surfacePanel && ViewUtil.isVisible(surfacePanel.surfaceView) && !stopped )
        {
            surfacePanel.surfaceView.setVisibility(View.VISIBLE);
            surfacePanel.surfaceView.setBackgroundColor(ContextCompat.getColor(surfacePanel.context, R.color.color_1d1e1e));

            // The surface panel is handed the raw play URL; an empty URL leaves it showing its
            // loading state.
            if( playUrl != null && !playUrl.isEmpty() )
            {
                surfacePanel.url = playUrl;
                Logger.debug("TVMediaPlayer", "Start play:" + surfacePanel.url);
                surfacePanel.handler.removeCallbacks(surfacePanel.prepareRunnable);
                surfacePanel.handler.post(surfacePanel.prepareRunnable);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Setting stopped ends any startRunnable retry loop and blocks a later 8195 message from
        // starting playback.
        stopped = true;
        pendingStart = false;
        stopPanels();

        if( playAuthTask != null && playAuthTask.getStatus() == AsyncTask.Status.RUNNING )
        {
            playAuthTask.cancel(true);
        }
    }

    @Override
    public void resetFocus()
    {
        listPanel.resetFocusedColor();
        // Code 1 is the same request that onNavigateUp sends to the host.
        host.handler.sendEmptyMessage(1);
    }

    @Override
    public void requestFocus()
    {
        if( playerLayout != null )
        {
            // The player takes focus only when the list has channels; otherwise the host gets code
            // 1.
            if( !listPanel.channels.isEmpty() )
            {
                ViewUtil.requestFocusSafely(playerLayout);
                return;
            }
        }
        host.handler.sendEmptyMessage(1);
    }

    private void hideOverlay()
    {
        // The black background and the current-play layout are both shown here.
        ViewUtil.show(blackBgView);
        ViewUtil.show(curPlayLayout);
    }

    private void stopPanels()
    {
        if( exoPanel != null ) exoPanel.stopPlayback();
        // Each player is guarded by a null check because startPlay and onResume may run before
        // initView has built them.
        if( surfacePanel != null ) surfacePanel.handleError();
    }

    @Override
    public void onClick(View v)
    {
        if( v.getId() == R.id.home_atv_ottlive_player_layout )
        {
            // Clicks do nothing until a play URL has resolved for the current channel.
            if( playInfo == null || TextUtils.isEmpty(playInfo.playUrl) )
                return;

            ActivityLauncher.openLiveChannel(host.activity,
                    host.selectedSubIndex,
                    channelInfo.channelId,
                    channelInfo.channelName,
                    channelInfo.scheduleId,
                    defaultElement);
        }
    }

    @Override
    public void onFocusChange(View v, boolean foc)
    {
        if( v.getId() == R.id.home_atv_ottlive_player_layout )
        {
            if( foc )
            {
                // A focused player gets the focus background image.
                channelNameView.setSelected(true);
                channelNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                playerLayout.setBackgroundResource(R.mipmap.atv_home_ott_live_focus_ralvivo);
            }
            else
            {
                // Both branches keep the channel-name marquee running; only the background
                // changes.
                channelNameView.setSelected(true);
                channelNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                playerLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent ke)
    {
        // Only key-down events act, so each press is handled once.
        if( ke.getAction() == KeyEvent.ACTION_UP )
            return false;

        int vid = v.getId();

        switch( keyCode )
        {
            case KeyEvent.KEYCODE_DPAD_UP:
            {
                // Most branches reset animating, so the two-press edge behaviour needs consecutive
                // presses in the same direction.
                animating = false;
                if( vid == R.id.home_atv_ottlive_player_layout ||
                    vid == R.id.home_atv_ottlive_right1 ||
                    vid == R.id.home_atv_ottlive_right2 )
                {
                    // Code 1 is the same request panelListener sends from onNavigateUp.
                    host.handler.sendEmptyMessage(1);
                    return true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            {
                // Down on the player is consumed, so focus stays on it.
                if( vid == R.id.home_atv_ottlive_player_layout )
                {
                    return true;
                }
                if( vid == R.id.home_atv_ottlive_right7 ||
                    vid == R.id.home_atv_ottlive_right8 )
                {
                    // On right7 or right8 the first down press shakes and is consumed; the second
                    // clears the flag and returns false, so normal focus search runs.
                    if( !animating )
                    {
                        animating = true;
                        v.startAnimation(ViewAnimUtils.getShakeVerAnimation(host.appContext));
                        return true;
                    }
                    else
                    {
                        animating = false;
                    }
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
                // Left on the player asks the host for code 2.
                animating = false;
                if( vid == R.id.home_atv_ottlive_player_layout )
                {
                    host.handler.sendEmptyMessage(2);
                    animating = false;
                    return true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                if( vid == R.id.home_atv_ottlive_right2 ||
                    vid == R.id.home_atv_ottlive_right4 ||
                    vid == R.id.home_atv_ottlive_right6 ||
                    vid == R.id.home_atv_ottlive_right8 )
                {
                    // At the right edge the first press shakes the item. A second press in a row
                    // sends code 3, the same code as onNavigateRight.
                    if( !animating )
                    {
                        animating = true;
                        v.startAnimation(ViewAnimUtils.getShakeHoriAnimation(host.appContext));
                        return true;
                    }
                    else
                    {
                        animating = false;
                        host.handler.sendEmptyMessage(3);
                        return true;
                    }
                }
                else if( vid == R.id.home_atv_ottlive_player_layout )
                {
                    // Right on the player moves focus into the channel list's category grid.
                    animating = false;
                    ViewUtil.requestFocusSafely(listPanel.categoryGrid);
                    return true;
                }
            }
            break;
            default:
                animating = false;
                break;
        }
        // Returning false leaves the event to default focus handling.
        return false;
    }

    final class PlayAuthTask extends AsyncTask<String, Integer, ReturnDefaultElement>
    {
        private PlayAuthTask()
        {
        }

        @Override
        protected ReturnDefaultElement doInBackground(String... values)
        {
            // A task cancelled before it ran skips the request and returns null.
            if( isCancelled() )
                return null;

            // Code 19 is handled on the handler's own thread, so the loading view can be shown
            // from this background thread.
            messageHandler.sendEmptyMessage(19);
            // The scheduleId passed by startRunnable is sent with the fixed type "live".
            return new APIXMediaPlay().playAuth(values[0], "live", "");
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement result)
        {
            if( isCancelled() )
            {
                exoPanel.hideError();
                return;
            }

            // A null result changes nothing, so the panels keep showing their loading state.
            if( result != null )
            {
                applyElement(result);
            }
            super.onPostExecute(result);
        }
    }

    private ChannelListPanel.ChannelListListener panelListener = new ChannelListPanel.ChannelListListener()
    {
        @Override
        public void onNavigateUp()
        {
            // Up from the channel list sends code 1, the same code onKey sends for Up.
            host.handler.sendEmptyMessage(1);
        }

        @Override
        public void onNavigateRight()
        {
            // Right from the list sends code 3, the same code as the second right-edge press in
            // onKey.
            host.handler.sendEmptyMessage(3);
        }

        @Override
        public void onNavigateLeft()
        {
            // Left from the list returns focus to the preview player.
            ViewUtil.requestFocusSafely(playerLayout);
        }

        @Override
        public void onChannelsReady()
        {
            // Code 4098 runs reset on messageHandler's thread after each list load.
            messageHandler.sendEmptyMessage(4098);
        }
    };
}
