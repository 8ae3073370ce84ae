/*
 * Drives the live-play control bar: a seek-bar row, EPG, favourite and setting buttons, channel
 * and programme text, a system clock and a time-shift clock. The constructor binds the views and
 * gives the buttons and seek row one shared focus, key and click listener. It also starts a
 * self-repeating 257 tick on timerHandler. showChannel fills the bar for a channel according to
 * mode, and showTimeShift switches it to a time-shift clock. A 256 tick moves the seek bar from
 * the player position once a second, and the owner's handler receives 112 when the setting button
 * is clicked and 101 ten seconds after the bar is shown.
 */
package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * 直播播放控制栏。
 */
public final class LiveControlBar
{
    /**
     * Whole bar; its visibility makes showChannel return early and makes isShowing report false.
     */
    View root;
    Handler handler;
    /**
     * Not assigned in this class; the 256 tick treats null as having no time-shift player.
     */
    LiveExoPlayer timeShift;
    /**
     * The 256 tick reads player.mediaPlayer without checking player for null, so this must be set
     * before a 256 message is handled.
     */
    LiveMediaPlayer player;
    ChannelEntry channel;
    /**
     * Lets the 257 tick advance the time-shift clock; showTimeShift sets it to false in both of
     * its branches.
     */
    boolean timeShifting = false;
    private String today = "";
    /**
     * Bounds of the day the bar was built, set once in the constructor and not refreshed if the
     * bar lives past midnight.
     */
    private long dayEnd = 0;
    private long dayStart = 0;

    boolean showing = false;        // 播放控制栏是否可见
    /**
     * 0 shows the buttons and focuses the seek row; any other value hides the buttons, and 2 also
     * starts the 256 progress tick at once.
     */
    int mode = 0;

    /**
     * Filled from the EPG in mode 0 and null in other modes.
     */
    EpgScheduleManager.EpgProgram currentProgram = null;

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                // Gaining focus sets showing to true only for the seek row, so moving focus to any
                // button clears it.
                showing = v.getId() == R.id.atv_live_pc_seekbar_layout;
            }

            // Runs on focus gain and loss, so setFavorite can pick vod_saved_focus or vod_saved
            // from favoriteButton.hasFocus().
            if (v.getId() == R.id.atv_live_pc_favorite && channel != null && channel.channelInfo != null)
            {
                setFavorite(channel.channelInfo.isFavorites);
            }
        }
    };

    /**
     * Routes D-pad focus by hand: down from the seek row goes to EPG, and left to right the
     * buttons run EPG, favourite, setting.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // Returning false on key-up leaves it to default handling; only key-down is
                // routed.
                return false;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                int id = v.getId();

                switch (keyCode)
                {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (id == R.id.atv_live_pc_seekbar_layout)
                    {
                        ViewUtil.requestFocusSafely(epgButton);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (id == R.id.atv_live_pc_favorite)
                    {
                        ViewUtil.requestFocusSafely(settingButton);
                        return true;
                    }
                    if (id == R.id.atv_live_pc_epg)
                    {
                        ViewUtil.requestFocusSafely(favoriteButton);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (id == R.id.atv_live_pc_setting)
                    {
                        ViewUtil.requestFocusSafely(favoriteButton);
                        return true;
                    }
                    if (id == R.id.atv_live_pc_favorite)
                    {
                        ViewUtil.requestFocusSafely(epgButton);
                        return true;
                    }
                    if (id == R.id.atv_live_pc_epg)
                    {
                        // Leftmost button keeps the focus
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (id == R.id.atv_live_pc_seekbar_layout)
                    {
                        // Up on the seek row is consumed, so focus cannot leave the bar upward.
                        return true;
                    }
                    break;
                }
            }

            // Keys not handled above fall through to the default focus search, for example right
            // on the setting button or up from any button.
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only the setting button reacts; clicks on EPG and favourite do nothing here.
            if (v.getId() == R.id.atv_live_pc_setting)
            {
                handler.sendEmptyMessage(112);
            }
        }
    };

    TextView startTimeView;
    private TextView endTimeView;
    private TextView channelNameView;
    TextView systemTimeView;
    TextView timeShiftView;

    TextView epgButton;
    TextView favoriteButton;
    TextView settingButton;
    View pauseButton;

    private RelativeLayout seekBarLayout;
    SeekBar seekBar;

    /**
     * timerHandler is an instance field initializer, so it already exists when this body sends
     * 257, even though it is declared lower in the file.
     */
    public LiveControlBar(View root, Handler handler)
    {
        this.root = root;
        this.handler = handler;

        // Program information, system time
        startTimeView = (TextView) root.findViewById(R.id.atv_live_pc_start_time);
        endTimeView = (TextView) root.findViewById(R.id.atv_live_pc_end_time);
        channelNameView = (TextView) root.findViewById(R.id.atv_live_pc_channel_name);
        timeShiftView = (TextView) root.findViewById(R.id.atv_live_pc_timeshift_time);
        systemTimeView = (TextView) root.findViewById(R.id.atv_live_pc_system_time);
        applyIcon(systemTimeView, R.mipmap.atv_live_icon_time);
        pauseButton = root.findViewById(R.id.atv_live_pc_pause);

        settingButton = (TextView) root.findViewById(R.id.atv_live_pc_setting);
        applyIcon(settingButton, R.mipmap.atv_live_icon_setting_30x30);
        settingButton.setOnFocusChangeListener(focusListener);
        settingButton.setOnClickListener(clickListener);
        settingButton.setOnKeyListener(keyListener);

        epgButton = (TextView) root.findViewById(R.id.atv_live_pc_epg);
        epgButton.setOnFocusChangeListener(focusListener);
        epgButton.setOnClickListener(clickListener);
        epgButton.setOnKeyListener(keyListener);

        favoriteButton = (TextView) root.findViewById(R.id.atv_live_pc_favorite);
        favoriteButton.setOnFocusChangeListener(focusListener);
        favoriteButton.setOnClickListener(clickListener);
        favoriteButton.setOnKeyListener(keyListener);

        // SeekBar
        seekBarLayout = (RelativeLayout) root.findViewById(R.id.atv_live_pc_seekbar_layout);
        // Theme 0 uses the default seek bar and theme 1 the red one; only the chosen bar is shown.
        if (ThemeStyle.theme == 0)
        {
            seekBar = (SeekBar) root.findViewById(R.id.atv_live_pc_seekbar);
        }
        else if (ThemeStyle.theme == 1)
        {
            seekBar = (SeekBar) root.findViewById(R.id.atv_live_pc_seekbar_red);
        }
        ViewUtil.show(seekBar);
        seekBarLayout.setOnFocusChangeListener(focusListener);
        seekBarLayout.setOnKeyListener(keyListener);

        // 0:00~24:00时
        today = DateUtil.nowFormatted("yyyy-MM-dd");
        dayEnd = DateUtil.parseTimestamp(today + " 24:00:00", "yyyy-MM-dd HH:mm:ss");
        dayStart = DateUtil.parseTimestamp(today + " 00:00:00", "yyyy-MM-dd HH:mm:ss");

        // Starts the clock loop; each 257 re-posts itself a second later, and hide removes only
        // 256, so the clock keeps ticking while the bar is hidden.
        timerHandler.sendEmptyMessage(257);
    }

    /**
     * setCompoundDrawables needs bounds on the drawable, so it is sized to a dp_20 square first;
     * it becomes the left drawable and any top, right or bottom drawable is cleared.
     */
    private static void applyIcon(TextView textView, int id)
    {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), id);
        drawable.setBounds(0, 0, textView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20),
                textView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private void resetProgress()
    {
        // Progress is computed as a percentage elsewhere, and updateTimeShiftProgress gives 100
        // when the shifted time equals now.
        seekBar.setProgress(100);
    }

    public void hide()
    {
        ViewUtil.hide(root);
        // Stops only the progress tick; the 257 clock loop continues.
        timerHandler.removeMessages(256);
    }

    public void showTimeShift(String timeShiftTime)
    {
        // Clears timeShifting whether or not a time is given, so the 257 tick stops moving the
        // time-shift clock.
        timeShifting = false;
        // An empty time clears the clock and fills the seek bar but leaves the buttons as they
        // are.
        if (TextUtils.isEmpty(timeShiftTime))
        {
            this.timeShiftTime = "";
            timeShiftView.setText("");
            seekBar.setProgress(100);
            return;
        }

        this.timeShiftTime = timeShiftTime;
        String time = DateUtil.convertDateFormat(timeShiftTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
        // The first 11 characters are "yyyy-MM-dd ", so the view shows only HH:mm:ss.
        timeShiftView.setText(time.substring(11, time.length()));
        ViewUtil.hide(epgButton);
        ViewUtil.hide(favoriteButton);
        ViewUtil.hide(settingButton);
        updateTimeShiftProgress();
    }

    public void showChannel(ChannelEntry channel)
    {
        // A null channel is ignored, and a call while the bar is already visible changes nothing.
        if (channel == null || ViewUtil.isVisible(root))
        {
            return;
        }

        this.channel = channel;
        // Requires channel.channelInfo to be non-null, since setFavorite writes its isFavorites
        // flag.
        setFavorite(this.channel.channelInfo.isFavorites);

        // Cancels any pending progress tick before the mode decides whether to restart it.
        timerHandler.removeMessages(256);
        if (mode == 0)
        {
            ViewUtil.requestFocusSafely(seekBarLayout);
            showing = true;
            ViewUtil.show(settingButton);
            ViewUtil.show(epgButton);
            ViewUtil.show(favoriteButton);
            resetProgress();

            currentProgram = EpgScheduleManager.getInstance().getCurrentProgram(this.channel.channelInfo.channelId);
        }
        else
        {
            // Outside mode 0 the seek row cannot take focus; clearing lastMinute makes the next
            // time-shift tick look the programme up again.
            ViewUtil.setFocusable(seekBarLayout, false);
            showing = true;
            ViewUtil.hide(settingButton);
            ViewUtil.hide(epgButton);
            ViewUtil.hide(favoriteButton);
            currentProgram = null;
            lastMinute = "";
        }
        updateProgramInfo(channel, currentProgram);

        // Only mode 2 restarts the progress tick here; other modes leave it stopped.
        if (mode == 2)
        {
            timerHandler.removeMessages(256);
            timerHandler.sendEmptyMessage(256);
        }

        if (!ViewUtil.isVisible(root))
        {
            ViewUtil.show(root);
        }

        // While paused nothing is posted; otherwise the owner receives 101 ten seconds later.
        if (!ViewUtil.isVisible(pauseButton))
        {
            handler.sendEmptyMessageDelayed(101, 10000);
        }
    }

    /**
     * A null program is replaced by a default EpgProgram, so the times and schedule name come from
     * its defaults; the title reads "label channelName / scheduleName", dropping empty parts, for
     * example label "5", channel "News", schedule "Evening" gives "5 News / Evening".
     */
    final void updateProgramInfo(final ChannelEntry channel, EpgScheduleManager.EpgProgram program)
    {
        if (program == null)
        {
            program = new EpgScheduleManager.EpgProgram();
        }

        startTimeView.setText(program.startTime);
        endTimeView.setText(program.endTime);

        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(channel.label))
        {
            sb.append(channel.label).append(" ");
        }
        sb.append(channel.channelInfo.channelName);
        if (!TextUtils.isEmpty(program.scheduleName))
        {
            sb.append(" / ").append(program.scheduleName);
        }
        channelNameView.setText(sb.toString());
    }

    /**
     * Writes the flag back into channel.channelInfo, so a channel must already be set; saved and
     * focused shows vod_saved_focus, saved shows vod_saved, and not saved shows vod_save whatever
     * the focus.
     */
    public void setFavorite(boolean isFavorites)
    {
        channel.channelInfo.isFavorites = isFavorites;
        if (isFavorites)
        {
            if (favoriteButton.hasFocus())
            {
                applyIcon(favoriteButton, R.mipmap.vod_saved_focus);
            }
            else
            {
                applyIcon(favoriteButton, R.mipmap.vod_saved);
            }
        }
        else
        {
            applyIcon(favoriteButton, R.mipmap.vod_save);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * bar must be built on a looper thread such as the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 256)
            {
                // The tick runs and re-posts only while the live media player exists, any
                // time-shift object has a player, and the pause button is hidden; otherwise the
                // loop ends until showChannel in mode 2 restarts it.
                if ((timeShift == null || timeShift.player != null)
                        && (player.mediaPlayer != null)
                        && !ViewUtil.isVisible(pauseButton))
                {
                    // A playing time-shift player with a visible background wins over the live
                    // player; progress is position times 100 over duration in integer math, so
                    // 30000 of 120000 gives 25.
                    if (timeShift != null && ViewUtil.isVisible(timeShift.backgroundView)
                            && timeShift.isPlaying())
                    {
                        seekBar.setProgress((timeShift.player.getCurrentPosition() * 100) / (timeShift.player == null ? 0 : timeShift.player.getDuration()));
                        startTimeView.setText(DateUtil.formatDuration(timeShift.player == null ? 0 : timeShift.player.getCurrentPosition()));
                    }
                    else
                        if (ViewUtil.isVisible(player.videoView) && player.mediaPlayer != null && player.mediaPlayer.isPlaying())
                        {
                            seekBar.setProgress((player.mediaPlayer.getCurrentPosition() * 100) / (player.mediaPlayer.getDuration()));
                            startTimeView.setText(DateUtil.formatDuration(player.mediaPlayer == null ? 0 : player.mediaPlayer.getCurrentPosition()));
                        }

                    // Re-posted while the outer conditions hold, even when neither player is
                    // playing.
                    timerHandler.sendEmptyMessageDelayed(256, 1000);
                }
            }
            else
                if (msg.what == 257)
                {
                    systemTimeView.setText(DateUtil.nowFormatted("HH:mm:ss"));
                    // Re-posted on every tick whatever the time-shift state, so the system clock
                    // keeps running.
                    timerHandler.sendEmptyMessageDelayed(257, 1000);

                    if (timeShifting)
                    {
                        // Paused playback or an empty timeShiftTime freezes the time-shift clock.
                        if (!ViewUtil.isVisible(pauseButton) && !TextUtils.isEmpty(timeShiftTime))
                        {
                            timeShiftTime = DateUtil.formatTimeMinusSeconds(timeShiftTime, -1, "yyyyMMddHHmmss");
                            String time = DateUtil.convertDateFormat(timeShiftTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
                            String clock = time.substring(11, time.length());
                            updateTimeShiftProgress();
                            timeShiftView.setText(clock);

                            // The first 16 characters give "yyyy-MM-dd HH:mm", so the EPG is
                            // searched once per minute instead of once per second.
                            String minute = time.substring(0, 16);
                            if (!minute.equals(lastMinute))
                            {
                                lastMinute = minute;
                                EpgScheduleManager epg = EpgScheduleManager.getInstance();
                                EpgScheduleManager.EpgProgram program = null;
                                // Scans the channel's programmes in list order and keeps the first
                                // match; no list or no match leaves program null, so
                                // updateProgramInfo shows the defaults.
                                ArrayList<EpgScheduleManager.EpgProgram> list = epg.epgsByChannel.get(channel.channelInfo.channelId);
                                if (list != null)
                                {
                                    for (int i = 0; i < list.size(); i++)
                                    {
                                        EpgScheduleManager.EpgProgram epgProgram = list.get(i);
                                        // Strings in "yyyy-MM-dd HH:mm" order sort in time order.
                                        // The start is inclusive and the end exclusive, so a
                                        // programme ending in this minute yields to the next one.
                                        if ((epgProgram.date + " " + epgProgram.startTime).compareTo(lastMinute) <= 0
                                                && (epgProgram.date + " " + epgProgram.endTime).compareTo(lastMinute) > 0)
                                        {
                                            program = epgProgram;
                                            break;
                                        }
                                    }
                                }

                                updateProgramInfo(channel, program);
                            }
                        }
                    }
                }
        }
    };

    /**
     * Minute of the last EPG lookup; an empty string forces a lookup on the next time-shift tick.
     */
    String lastMinute = "";

    public boolean isShowing()
    {
        // showing follows focus, but a hidden root overrides it to false and stores that.
        if (!ViewUtil.isVisible(root))
        {
            showing = false;
        }

        return showing;
    }

    /**
     * Time-shifted position as "yyyyMMddHHmmss", or empty when none is set.
     */
    String timeShiftTime = "";

    /**
     * Progress falls as the shifted time moves away from now: with timestamps 1,800,000 apart,
     * delta is 180,000, and a stepDivisor of 7,200 gives 100 - 25 = 75.
     */
    void updateTimeShiftProgress()
    {
        long nowInMilliSeconds =
                DateUtil.getCurrentTimestamp("yyyyMMddHHmmss");
        long timeShiftInMilliSeconds =
                DateUtil.parseTimestamp(timeShiftTime, "yyyyMMddHHmmss");
        long delta = (nowInMilliSeconds - timeShiftInMilliSeconds) / 10;
        seekBar.setProgress(100 - (int) (delta / stepDivisor));
    }

    /**
     * Starts at 0 and has to be given a positive value before updateTimeShiftProgress runs, since
     * it is an integer divisor.
     */
    int stepDivisor = 0;
}
