/*
 * Runs the on-screen playback overlay for video-on-demand on a remote-driven TV screen: the seek
 * bar, transport buttons, episode strip, settings panel and the rental hint shown while playback
 * is marked paused. Key events come in through onKeyDown, which shows or hides the overlay,
 * toggles playback and builds up a pending seek offset while left or right is held; onFastKey then
 * applies that offset with seekTo. The inner handler refreshes time and progress once a second,
 * hides the overlay after seven seconds of playback, may jump to the next episode near the end,
 * and applies quality, audio and subtitle choices from the settings panel. bind must run before
 * show or any key handling, because both read the player field.
 */
package mn.ralvivo.tv.vod.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.heartbeat.BaseActivityHelper;
import mn.ralvivo.tv.heartbeat.ExoPlayerWrapper;
import mn.ralvivo.tv.osd.settings.OsdSettingsPanel;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class VodPlayerController extends BaseActivityHelper {

    private View controlLayout;
    private TextView nameView;
    private View settingButton;
    private View episodeButton;
    ImageButton playButton;
    ImageButton fastForwardButton;
    ImageButton fastRewindButton;
    ImageButton nextButton;
    SeekBar seekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    OsdSettingsPanel settingsPanel;
    View episodeLayout;
    private ATVHorizontalGridView episodeGridView;
    private View rentalView;
    private TextView rentalTryTimeView;
    View rentalLine;
    TextView rentalButton;

    /**
     * Created by setEpisodes only when the list is non-empty, so it stays null for single titles;
     * scrollToEpisode relies on callers checking episodeCount first.
     */
    EpisodeAdapter episodeAdapter;

    /**
     * Set by bind and read with no null check by show, the key handlers and most handler cases, so
     * bind has to come first.
     */
    VodPlayer player;

    /**
     * Pending seek distance in milliseconds relative to the player's current position. Key
     * handlers add to it, getSeekPosition applies it with clamping, and onFastKey sets it back to
     * 0 after seeking.
     */
    private int seekOffset = 0;
    /**
     * Number of episodes given to setEpisodes; zero means there is no episode strip to open, and
     * key paths check it before calling scrollToEpisode.
     */
    private int episodeCount = 0;
    ElementContentInfo content;

    /**
     * Set once the end-of-episode jump in message 304 succeeds. Message 304 will not jump again
     * while it is true.
     */
    boolean jumpEndHandled = false;

    /**
     * Looks up every overlay view from the activity layout and wires focus styling. The inner
     * handler and focusListener fields are initialised before this body runs, so the settings
     * panel built here receives this class's own handler rather than the one passed to super.
     */
    public VodPlayerController(Activity activity, Handler handler) {
        super(activity, handler);
        controlLayout = activity.findViewById(R.id.vpc_layout);
        nameView = (TextView) activity.findViewById(R.id.vpc_name);
        episodeButton = activity.findViewById(R.id.vpc_episode_btn);
        // Only theme values 0 and 1 pick a selector; for any other value the button keeps its
        // layout background.
        if (ThemeStyle.theme == 0){
            episodeButton.setBackgroundResource(R.drawable.atv_vod_play_selector);
        }else if (ThemeStyle.theme == 1){
            episodeButton.setBackgroundResource(R.drawable.atv_vod_play_selector_red);
        }
        ViewUtil.hide(episodeButton);
        settingButton = activity.findViewById(R.id.vpc_setting_btn);
        if (ThemeStyle.theme == 0){
            settingButton.setBackgroundResource(R.drawable.atv_vod_play_selector);
        }else if (ThemeStyle.theme == 1){
            settingButton.setBackgroundResource(R.drawable.atv_vod_play_selector_red);
        }
        ViewUtil.hide(settingButton);

        playButton = (ImageButton) activity.findViewById(R.id.vpc_play_btn);
        playButton.setOnFocusChangeListener(focusListener);

        fastForwardButton = (ImageButton) activity.findViewById(R.id.vpc_fast_forword_btn);
        fastForwardButton.setOnFocusChangeListener(focusListener);
        fastRewindButton = (ImageButton) activity.findViewById(R.id.vpc_fast_backword_btn);
        fastRewindButton.setOnFocusChangeListener(focusListener);
        nextButton = (ImageButton) activity.findViewById(R.id.vpc_next_btn);
        nextButton.setOnFocusChangeListener(focusListener);
        ViewUtil.hide(nextButton);

        // Both seek bar variants exist in the layout. The one for the current theme becomes
        // seekBar and the other is hidden, and seekBar is assigned only for theme 0 or 1.
        if (ThemeStyle.theme == 0){
            seekBar = (SeekBar) activity.findViewById(R.id.vpc_seekbar);
            View someSeekBar = activity.findViewById(R.id.vpc_seekbar_red);
            ViewUtil.hide(someSeekBar);
        }else if (ThemeStyle.theme == 1) {
            seekBar = (SeekBar) activity.findViewById(R.id.vpc_seekbar_red);
            View someSeekBar = activity.findViewById(R.id.vpc_seekbar);
            ViewUtil.hide(someSeekBar);
        }
        ViewUtil.show(seekBar);
        seekBar.setOnFocusChangeListener(focusListener);

        startTimeView = (TextView) activity.findViewById(R.id.vpc_starttime);
        endTimeView = (TextView) activity.findViewById(R.id.vpc_endtime);
        // The panel posts its quality, audio-track and subtitle choices back through this.handler,
        // which messages 12289, 12290, 12297 and 12304 below then handle.
        settingsPanel = new OsdSettingsPanel(this.activity, activity.findViewById(R.id.vpc_setting_layout), this.handler);
        episodeLayout = activity.findViewById(R.id.vpc_episode_layout);
        episodeGridView = (ATVHorizontalGridView) activity.findViewById(R.id.vpc_episode_gridview);
        rentalView = this.activity.findViewById(R.id.vpc_rental);
        // Makes the rental hint background partly see-through: 205 out of 255, about 80 percent
        // opaque.
        rentalView.getBackground().setAlpha(205);
        rentalTryTimeView = (TextView) this.activity.findViewById(R.id.vpc_rental_try_time);
        rentalLine = this.activity.findViewById(R.id.vpc_rental_line);
        rentalButton = (TextView) this.activity.findViewById(R.id.vpc_rental_btn);
        rentalButton.setOnFocusChangeListener(focusListener);
        // Left and down lead back to the seek bar, while right and up point at the button itself,
        // so focus cannot move past it in those two directions.
        rentalButton.setNextFocusLeftId(seekBar.getId());
        rentalButton.setNextFocusRightId(R.id.vpc_rental_btn);
        rentalButton.setNextFocusUpId(R.id.vpc_rental_btn);
        rentalButton.setNextFocusDownId(seekBar.getId());
    }

    /**
     * Builds one styled line from three parts: the localized prefix, the try time with a space on
     * each side, and the localized suffix. Span offsets are computed from the running lengths of
     * the parts already appended.
     */
    private void showRentalHint(String tryTime) {
        ViewUtil.show(rentalView);
        String yuShi = activity.getString(R.string.vod_can_try_for);
        String preTime = " " + tryTime + " ";
        String afterTime = activity.getString(R.string.s);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(yuShi);
        stringBuilder.append(preTime);
        stringBuilder.append(afterTime);
        // The prefix span is white, the padded time span gets color_ff1d58 plus a bold typeface,
        // and the suffix span is white again. For a prefix of length 10 and time "5", the time
        // span covers offsets 10 to 13.
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, android.R.color.white)),
                0, yuShi.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_ff1d58)),
                yuShi.length(), yuShi.length() + preTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new TypefaceSpan("default-bold"), yuShi.length(), yuShi.length() + preTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, android.R.color.white)),
                yuShi.length() + preTime.length(), yuShi.length() + preTime.length() + afterTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rentalTryTimeView.setText(stringBuilder);
    }

    /**
     * Left-pads to two characters with one zero: "5" becomes "05", while "12" and longer strings
     * such as "123" are returned unchanged.
     */
    private static String padZero(String in) {
        if (in.length() < 2) {
            return "0" + in;
        }
        return in;
    }

    /**
     * Restyles each control when it gains or loses focus. With theme 0, a focused button draws
     * head_icon_focus_bg behind its icon and loses the background on blur. With theme 1, the
     * focused or default drawable is set as the background instead.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.vpc_play_btn:
                    // The play button's icon follows the player state at the moment focus changes:
                    // a pause icon while playing, a play icon otherwise.
                    if (player.isPlaying()) {
                        if (ThemeStyle.theme == 0) {
                            if (hasFocus) {
                                playButton.setImageResource(R.mipmap.atv_vod_play_pause_default);
                                playButton.setBackgroundResource(R.mipmap.head_icon_focus_bg);
                            } else {
                                playButton.setBackground(null);
                                playButton.setImageResource(R.mipmap.atv_vod_play_pause_default);
                            }
                        } else if (ThemeStyle.theme == 1) {
                            playButton.setBackgroundResource(hasFocus ?
                                    R.mipmap.atv_vod_play_pause_focus_red :
                                    R.mipmap.atv_vod_play_pause_default);
                        }
                    } else {
                        if (ThemeStyle.theme == 0) {
                            if (hasFocus) {
                                playButton.setImageResource(R.mipmap.atv_vod_play_play_default);
                                playButton.setBackgroundResource(R.mipmap.head_icon_focus_bg);
                            } else {
                                playButton.setBackground(null);
                                playButton.setImageResource(R.mipmap.atv_vod_play_play_default);
                            }
                        } else if (ThemeStyle.theme == 1) {
                            playButton.setBackgroundResource(hasFocus ?
                                    R.mipmap.atv_vod_play_play_focus_red :
                                    R.mipmap.atv_vod_play_play_default);
                        }
                    }
                    break;
                case R.id.vpc_fast_forword_btn:
                    if (ThemeStyle.theme == 0) {
                        if (hasFocus) {
                            fastForwardButton.setBackgroundResource(R.mipmap.head_icon_focus_bg);
                        } else {
                            fastForwardButton.setBackground(null);
                            fastForwardButton.setImageResource(R.mipmap.atv_vod_play_speed_default);
                        }
                    } else if (ThemeStyle.theme == 1) {
                        fastForwardButton.setBackgroundResource(hasFocus ?
                                R.mipmap.atv_vod_play_speed_focus_red :
                                R.mipmap.atv_vod_play_speed_default);
                    }
                    break;
                case R.id.vpc_fast_backword_btn:
                    if (ThemeStyle.theme == 0) {
                        if (hasFocus) {
                            fastRewindButton.setBackgroundResource(R.mipmap.head_icon_focus_bg);
                        } else {
                            fastRewindButton.setBackground(null);
                            fastRewindButton.setImageResource(R.mipmap.atv_vod_play_rewind_default);
                        }
                    } else if (ThemeStyle.theme == 1) {
                        fastRewindButton.setBackgroundResource(hasFocus ?
                                R.mipmap.atv_vod_play_rewind_focus_red :
                                R.mipmap.atv_vod_play_rewind_default);
                    }
                    break;
                case R.id.vpc_next_btn:
                    if (hasFocus) {
                        nextButton.setBackgroundResource(R.mipmap.head_icon_focus_bg);
                    } else {
                        nextButton.setBackground(null);
                        nextButton.setImageResource(R.mipmap.atv_vod_next_icon);
                    }
                    break;
                // This case matches only the id vpc_seekbar. In theme 1 the seek bar is
                // vpc_seekbar_red, so none of these cases runs for it.
                case R.id.vpc_seekbar:
                    if (hasFocus) {
                        setSeekThumb(R.mipmap.osd_play_seekbar_thumb);
                    } else {
                        setSeekThumb(R.mipmap.osd_play_seekbar_thumb_null);
                    }
                    break;
                // While the rental button has focus, its divider line turns transparent so the
                // highlighted background stands alone. On blur the button goes transparent and the
                // line returns to gray.
                case R.id.vpc_rental_btn:
                    if (hasFocus) {
                        rentalButton.setBackgroundResource(R.mipmap.atv_settings_item_bg);
                        rentalLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                    } else {
                        rentalButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                        rentalLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_9a9a9a));
                    }
                    break;
            }
        }
    };

    /**
     * Turns milliseconds into zero-padded h:m:s. For example, 3,725,000 ms gives s = 3725, h = 1,
     * then s = 125, m = 2, s = 5, so the result is "01:02:05". Hours of 100 or more are printed in
     * full, and sub-second remainders are dropped.
     */
    private static String formatTime(int ms) {
        StringBuffer sb = new StringBuffer();
        int s = ms / 1000;
        int h = s / 3600;
        s -= h * 3600;
        int m = s / 60;
        s -= m * 60;

        String ret = sb.append(padZero(String.valueOf(h))).append(":")
                .append(padZero(String.valueOf(m))).append(":")
                .append(padZero(String.valueOf(s))).toString();
        return ret;
    }

    /**
     * Returns true only when neither the settings panel nor the episode strip is visible and no
     * transport, episode, settings or rental button has focus. In practice that means focus is on
     * the seek bar or the overlay is hidden, which is when onKeyDown's first switch handles keys.
     */
    private boolean isFocusOnControls() {
        return !ViewUtil.isVisible(settingsPanel.view)
                && !playButton.hasFocus()
                && !fastRewindButton.hasFocus()
                && !fastForwardButton.hasFocus()
                && !nextButton.hasFocus()
                && !episodeButton.hasFocus()
                && !settingButton.hasFocus()
                && (!(rentalButton != null && rentalButton.hasFocus()))
                && !ViewUtil.isVisible(episodeLayout);
    }

    /**
     * Both values come from getSeekPosition, so while a seek is being built the text and the bar
     * show the pending target, not the actual playback position.
     */
    private void refreshProgress() {
        updateTimeText();
        seekBar.setProgress(getProgressPercent());
    }

    /**
     * Picks the play button icon and sends state messages to the base handler. While seeking is
     * true it always shows the pause icon and sends nothing. The theme 1 branches leave the
     * focused button as it is.
     */
    private void updatePlayButton(boolean playing) {
        if (seeking) {
            playButton.setBackground(null);
            playButton.setImageResource(R.mipmap.atv_vod_play_pause_default);
        } else if (playing) {
            super.handler.sendEmptyMessage(16388);
            if (playButton.hasFocus()) {
                if (ThemeStyle.theme == 0) {
                    playButton.setImageResource(R.mipmap.atv_vod_play_pause_default);
                    playButton.setBackgroundResource(R.mipmap.head_icon_focus_bg);
                } else if (ThemeStyle.theme == 1) {

                }
            } else {
                playButton.setImageResource(R.mipmap.atv_vod_play_pause_default);
                playButton.setBackground(null);
            }
            // Schedules the auto-hide. Message 305 hides the overlay, the settings panel and the
            // episode strip after 7 seconds unless cancelHide removes it first.
            handler.sendEmptyMessageDelayed(305, 7000L);
        } else {
            // Message 16387 goes to the base handler only when playback is stopped and
            // PlaybackState.paused is false.
            if (!PlaybackState.paused) {
                super.handler.sendEmptyMessage(16387);
            }
            if (playButton.hasFocus()) {
                if (ThemeStyle.theme == 0) {
                    playButton.setImageResource(R.mipmap.atv_vod_play_play_default);
                    playButton.setBackgroundResource(R.mipmap.head_icon_focus_bg);
                } else if (ThemeStyle.theme == 1) {

                }
            } else {
                playButton.setImageResource(R.mipmap.atv_vod_play_play_default);
                playButton.setBackground(null);
            }

        }

    }

    /**
     * Drops any pending auto-hide. onKeyDown calls this on every handled key, so the overlay stays
     * up while the user is interacting with it.
     */
    private void cancelHide() {
        handler.removeMessages(305);
    }

    /**
     * Shows the overlay with fresh progress, title and play state, and gives focus to the seek
     * bar. It does nothing while the settings panel or the episode strip is open, so the two never
     * overlap.
     */
    public final void show() {

        if (ViewUtil.isVisible(settingsPanel.view) ||
                ViewUtil.isVisible(episodeLayout)) {
            return;
        }

        refreshProgress();
        updatePlayButton(player.isPlaying());
        // Prefers the selected episode's name when PlaybackState.selectedIndex is within
        // content.episodes. Otherwise it falls back to the title name, and if that is empty the
        // previous text is kept.
        if (content != null && content.episodes != null && PlaybackState.selectedIndex >= 0
                && content.episodes.size() > PlaybackState.selectedIndex) {
            nameView.setText(content.episodes.get(PlaybackState.selectedIndex).name);
        } else if (content != null && !TextUtils.isEmpty(content.name)) {
            nameView.setText(content.name);
        }

        updateTimeText();
        updatePlayButton(player.isPlaying());
        ViewUtil.show(controlLayout);
        seekBar.requestFocus();

        // When PlaybackState.paused is set, the rental hint appears with the try time from
        // SharedSettings and the settings button is hidden. Otherwise the hint goes away and the
        // settings button returns.
        if (PlaybackState.paused) {
            showRentalHint(String.valueOf(SharedSettings.getPVodDuration()));
            ViewUtil.hide(settingButton);
        } else {
            ViewUtil.hide(rentalView);
            ViewUtil.show(settingButton);
        }
        // Any earlier auto-hide is cleared and a new one is set only while playing, so a paused
        // overlay stays on screen until the user dismisses it.
        cancelHide();
        if (player.isPlaying()) {
            handler.sendEmptyMessageDelayed(305, 7000L);
        }

        setSeekThumb(R.mipmap.osd_play_seekbar_thumb);
        // Starts the once-per-second refresh loop. Each run posts message 304 and then re-posts
        // itself until release or the episode jump removes it.
        handler.post(progressRunnable);
    }

    /**
     * Drives the periodic update: message 304 does the actual work, and the runnable re-queues
     * itself one second later.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(304);
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Hides only the control bar and cancels its timer. The settings panel and episode strip are
     * left alone here; callers that need those closed do it themselves.
     */
    public final void hideControls() {
        handler.removeMessages(305);
        super.handler.sendEmptyMessage(16388);
        ViewUtil.hide(controlLayout);
    }

    /**
     * Swaps the seek bar thumb drawable while reusing the old thumb's bounds. Without that, the
     * new drawable would start with empty bounds and would not draw in the thumb's place.
     */
    final void setSeekThumb(int resId) {
        Rect bounds = seekBar.getThumb().getBounds();
        Drawable d = activity.getResources().getDrawable(resId);
        d.setBounds(bounds);
        seekBar.setThumb(d);
    }

    /**
     * Called once details for the title are available. A null element skips panel setup and the
     * quality label, but the settings button is shown and the quality code is read from
     * SharedSettings in every case.
     */
    public final void onElementLoaded(ReturnDefaultElement element, ElementEpisodeInfo episodeInfo) {

        ViewUtil.show(settingButton);
        if (element != null) {
            settingsPanel.setContent(content, episodeInfo);
            settingsPanel.setDefaults(element);
            PlaybackState.qualityLabel = settingsPanel.qualityName;
        }
        // The stored scale preference becomes the current quality code whether or not the element
        // loaded.
        PlaybackState.qualityCode = SharedSettings.getInstance().getScale();
    }

    /**
     * True from the moment a left, right, rewind or fast-forward key starts building a seek until
     * onFastKey sees the player playing again. While true, updatePlayButton keeps the pause icon.
     */
    private boolean seeking = false;

    /**
     * Returns true when a key is fully handled here. It works in two passes: a first switch used
     * while focus is on the seek bar or nowhere (see isFocusOnControls), then a focused-button or
     * panel pass for keys the first one did not consume. Keys outside the listed eight are never
     * handled.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            consume = true;

        } else {
            consume = false;
        }

        // Unlisted keys return false before cancelHide, so they do not reset the auto-hide timer.
        if (!consume) {
            return false;
        }
        cancelHide();

        // Zero on the first press and higher while the key auto-repeats. The seek code uses it to
        // tell a single 5-second step from a held key.
        int repeatCount = event.getRepeatCount();
        boolean consumed = false;
        if (isFocusOnControls()) {
            // The rental button is focusable only when DPAD_UP explicitly moves focus to it during
            // a paused state; every other key on this path makes it unfocusable again.
            ViewUtil.setFocusable(rentalButton, false);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // A duration of 3 or less counts as nothing loaded yet, so the key is
                    // swallowed without showing anything.
                    if (player.getDuration() <= 3) {
                        consumed = true;
                        break;
                    }
                    if (ViewUtil.isVisible(controlLayout)) {
                        ViewUtil.requestFocusSafely(playButton);
                        setSeekThumb(R.mipmap.osd_play_seekbar_thumb_null);
                        consumed = true;
                    } else {
                        show();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (player.getDuration() <= 3) {
                        consumed = true;
                        break;
                    }
                    // Only in the paused state does UP move focus to the rental button. Otherwise
                    // the key falls through to the second pass, which opens the episode strip or
                    // shows the overlay.
                    if (PlaybackState.paused) {
                        ViewUtil.setFocusable(rentalButton, true);
                        ViewUtil.requestFocusSafely(rentalButton);
                        consumed = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!ViewUtil.isVisible(controlLayout) &&
                            player.getDuration() <= 3) {
                        consumed = true;
                        break;
                    }
                    show();
                    seeking = true;
                    player.play();
                    updatePlayButton(player.isPlaying());
                    // The first press moves 5,000 ms back, and each repeat then subtracts another
                    // 1 percent of the duration. For a 3,600,000 ms title that is -5,000, then
                    // -41,000, then -77,000, with the final target clamped by getSeekPosition.
                    if (repeatCount == 0) {
                        seekOffset = -5000;
                    } else {
                        seekOffset -= (int) (player.getDuration() * 0.01f);
                    }
                    refreshProgress();
                    // Left unconsumed on purpose. The method then returns false, so the system
                    // still gets the key, and onFastKey later applies the seek.
                    consumed = false;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!ViewUtil.isVisible(controlLayout) &&
                            player.getDuration() <= 3) {
                        consumed = true;
                        break;
                    }
                    show();
                    seeking = true;
                    player.play();
                    updatePlayButton(player.isPlaying());
                    if (repeatCount == 0) {
                        seekOffset = 5000;
                    } else {
                        seekOffset += (int) (player.getDuration() * 0.01f);
                    }
                    refreshProgress();
                    consumed = false;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // With the settings panel closed, CENTER shows a hidden overlay (when a
                    // duration is known) and toggles playback. It stays unconsumed, and the second
                    // pass finds no focused button because show moved focus to the seek bar.
                    if (!(ViewUtil.isVisible(settingsPanel.view))) {
                        if (!ViewUtil.isVisible(controlLayout)) {
                            if (player.getDuration() <= 3) {
                                consumed = true;
                                break;
                            }
                            show();
                        }

                        player.togglePlayPause();
                        updatePlayButton(player.isPlaying());
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // BACK is consumed only when it closes the visible control bar. Otherwise both
                    // passes fall through and the method returns false.
                    if (ViewUtil.isVisible(controlLayout)) {
                        hideControls();
                        consumed = true;
                    }
                    break;
                // PLAY_PAUSE is always consumed here. With the overlay hidden, it toggles playback
                // only once a duration is known, and it shows the overlay at the same time.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (!ViewUtil.isVisible(controlLayout)) {
                        if (player.getDuration() > 3) {
                            show();
                            player.togglePlayPause();
                            updatePlayButton(player.isPlaying());
                        }
                    } else {
                        player.togglePlayPause();
                        updatePlayButton(player.isPlaying());
                    }
                    consumed = true;
                    break;
            }
            if (consumed) {
                return true;
            }
        }

        // Second pass: reached when a button has focus, a panel is open, or the first pass did not
        // consume the key.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

            if (playButton.hasFocus()) {
                player.togglePlayPause();
                updatePlayButton(player.isPlaying());
                return true;

            } else if (fastRewindButton.hasFocus()) {
                // Rewind and fast-forward buttons follow the same stepping rule as the arrow keys:
                // a 5,000 ms first step, then 1 percent of the duration per repeat. The seek
                // itself waits for onFastKey.
                seeking = true;
                player.play();
                updatePlayButton(player.isPlaying());
                if (!ViewUtil.isVisible(controlLayout)) {
                    show();
                }
                if (repeatCount == 0) {
                    seekOffset = -5000;
                } else {
                    seekOffset -= (int) (player.getDuration() * 0.01f);
                }
                refreshProgress();
                return true;

            } else if (fastForwardButton.hasFocus()) {
                seeking = true;
                player.play();
                updatePlayButton(player.isPlaying());
                if (!ViewUtil.isVisible(controlLayout)) {
                    show();
                }
                if (repeatCount == 0) {
                    seekOffset = 5000;
                } else {
                    seekOffset += (int) (player.getDuration() * 0.01f);
                }
                refreshProgress();
                return true;

            } else if (nextButton.hasFocus()) {
                // The overlay is not updated here; moving to the next episode is left entirely to
                // the player.
                player.playNextEpisode();
                return true;

            } else if (episodeButton.hasFocus()) {
                // The bar is hidden before the strip opens, because show refuses to run while the
                // strip is visible and the two would otherwise overlap.
                hideControls();
                if (episodeCount > 0) {
                    scrollToEpisode();
                }
                return true;

            } else if (settingButton.hasFocus()) {
                hideControls();
                settingsPanel.show();
                return true;

            } else if (rentalButton != null && rentalButton.hasFocus()) {
                // The overlay is hidden and playback resumes, then message 4113 is sent to the
                // base handler.
                hideControls();
                player.play();
                super.handler.sendEmptyMessage(4113);
                return true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            if (ViewUtil.isVisible(settingsPanel.view)) {
                // Don't consume.
                return false;
            }

            if (ViewUtil.isVisible(episodeLayout)) {
                // Don't consume.
                return false;
            }

            if (ViewUtil.isVisible(controlLayout)) {
                // Don't consume.
                return false;
            }
            // Reached only with no panel or overlay visible. UP opens the episode strip when there
            // are episodes, and otherwise shows the overlay.
            if (episodeCount > 0) {
                scrollToEpisode();
            } else if (!ViewUtil.isVisible(controlLayout)) {
                show();
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            if (ViewUtil.isVisible(settingsPanel.view)) {
                // Don't consume.
                return false;
            }

            // DOWN is swallowed while the episode strip is open, so focus cannot leave the strip
            // downward.
            if (ViewUtil.isVisible(episodeLayout)) {
                return true;
            }

            // DOWN from any transport or panel button switches to the episode strip when there is
            // one. Without episodes it falls through and only reopens a hidden overlay.
            if (fastRewindButton.hasFocus()
                    || fastForwardButton.hasFocus()
                    || nextButton.hasFocus()
                    || episodeButton.hasFocus()
                    || settingButton.hasFocus()
                    || playButton.hasFocus()) {
                if (episodeCount > 0) {
                    hideControls();
                    if (episodeCount > 0) {
                        scrollToEpisode();
                    }
                    return true;
                }
            }

            if (!ViewUtil.isVisible(controlLayout)) {
                show();
                seekBar.requestFocus();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

            // MENU is left unhandled while the episode strip is open. Otherwise it always swaps
            // the overlay for the settings panel.
            if (ViewUtil.isVisible(episodeLayout)) {
                return false;
            }

            hideControls();
            settingsPanel.show();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK first closes an open settings panel. If the overlay or strip is up instead,
            // everything is hidden at once. Otherwise BACK is left for the activity.
            if (ViewUtil.isVisible(settingsPanel.view)) {
                settingsPanel.toggleVisibility();
                return true;
            } else if (ViewUtil.isVisible(controlLayout)
                    || ViewUtil.isVisible(settingsPanel.view)
                    || ViewUtil.isVisible(episodeLayout)) {
                hideControls();
                settingsPanel.hide();
                ViewUtil.hide(episodeLayout);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            player.togglePlayPause();
            updatePlayButton(player.isPlaying());
            return true;
        }

        return false;
    }

    /**
     * Commits a pending seek built up by onKeyDown: it pauses, seeks to the clamped target, stops
     * any queued refresh message and resets the offset. It always returns false, so the caller's
     * own handling continues.
     */
    public final boolean onFastKey(int keyCode) {

        if (isFocusOnControls()
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Arrow keys commit only when focus is on the seek bar or nowhere, which is the same
            // condition under which onKeyDown added to seekOffset.
            player.pause();
            player.seekTo(getSeekPosition());
            handler.removeMessages(304);
            seekOffset = 0;
        }

        // CENTER commits only for the rewind and fast-forward buttons. CENTER on other buttons was
        // already fully handled in onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (fastRewindButton.hasFocus()
                    || fastForwardButton.hasFocus()) {
                player.pause();
                player.seekTo(getSeekPosition());
                seekOffset = 0;
                handler.removeMessages(304);
            }
        }
        // The seeking flag, and with it the forced pause icon, clears only if the player reports
        // playing at this point.
        if (player.isPlaying()) {
            seeking = false;
            updatePlayButton(player.isPlaying());
        }
        return false;
    }

    /**
     * Current position plus the pending offset, clamped to the range from 0 to the duration. For
     * example, position 10,000 with offset -15,000 gives 0, and position 3,590,000 with offset
     * 41,000 on a 3,600,000 ms title gives 3,600,000.
     */
    final int getSeekPosition() {
        int progress = player.getPosition() + seekOffset;
        if (progress < 0) {
            progress = 0;
        } else if (progress > player.getDuration()) {
            progress = player.getDuration();
        }

        return progress;
    }

    /**
     * Integer percent of the seek target within the duration. It returns 0 when the duration is 0
     * or negative, which avoids dividing by zero before media is loaded; 900,000 of 3,600,000
     * gives 25.
     */
    final int getProgressPercent() {
        int duration = player.getDuration();
        if (duration <= 0) {
            return 0;
        } else {
            return (getSeekPosition() * 100) / duration;
        }
    }

    /**
     * The end label shows the total duration and the start label shows the seek target, so a
     * pending seek is reflected before it is applied.
     */
    final void updateTimeText() {
        endTimeView.setText(formatTime(player.getDuration()));
        startTimeView.setText(formatTime(getSeekPosition()));
    }

    /**
     * Handles this class's own messages (overlay timing, progress and settings panel choices)
     * separately from the base class handler, which this field hides; super.handler is used where
     * messages must go to the base.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Auto-hide: closes the control bar, the settings panel and the episode strip
                // together.
                case 305: {
                    hideControls();
                    settingsPanel.hide();
                    ViewUtil.hide(episodeLayout);
                    break;
                }
                // Periodic update, acting only while the player is playing. It can jump to the
                // next episode near the end when episodes exist and the jump setting is on, then
                // redraws the time and progress.
                case 304: {
                    if (player != null && player.isPlaying()) {
                        if (player.hasEpisodes() && SharedSettings.getInstance().isJump()) {
                            int progress = player.getDuration();//总时长
                            int position = player.getPosition();//当前播放位置
                            // Reads the end length of the currently selected episode, which needs
                            // content and PlaybackState.selectedIndex to point at a valid episode.
                            ElementEpisodeInfo currentInfo = content.episodes.get(PlaybackState.selectedIndex);
                            long edDu = currentInfo.endDuration * 1000L;
                            // Jumps to the next episode once the position enters the last
                            // endDuration seconds. For example, duration 2,700,000 ms with
                            // endDuration 90 gives a window from 2,610,000 ms to just before the
                            // end; the end itself is left to STATE_ENDED, which moves on once.
                            // jumpEndHandled makes it fire once, and nothing in this class clears
                            // it.
                            if(progress > position && (progress - edDu) <= position && !jumpEndHandled){
                                Logger.debug("VodPlayerControler" , "jumpEnd==>duration" + progress);
                                Logger.debug("VodPlayerControler" , "jumpEnd==>currentPosition" + position);
                                Logger.debug("VodPlayerControler" , "jumpEnd==>" + edDu);
                                boolean success = player.playNextEpisode();
                                if(success){
                                    jumpEndHandled = true;

                                    // After a successful jump the refresh loop stops, and message
                                    // 4100 with arg1 = 1 goes to the base handler.
                                    handler.removeCallbacks(progressRunnable);
                                    VodPlayerController.super.handler.sendMessage(VodPlayerController.super.handler.obtainMessage(4100, 1, 0));
                                }
                            }
                        }
                        // Runs on every tick while playing, whether or not a jump happened.
                        updateTimeText();
                        seekBar.setProgress(getProgressPercent());
                    }
                    break;
                }
                // Audio track choice: the refresh message is dropped, then the chosen track's
                // trackSn is handed to player.setVolume.
                case 12297: {
                    handler.removeMessages(304);
                    ElementContentInfo.VideoInfo videoInfo = (ElementContentInfo.VideoInfo) msg.obj;
                    player.setVolume(videoInfo.trackSn);
                    break;
                }
                // Quality choice: stores the new label and URL, records the current seek target as
                // the position to resume from, and restarts the player through startTask. Removing
                // startTask before posting it leaves only one start queued.
                case 12290: {
                    handler.removeMessages(304);
                    ElementPlayInfo info = (ElementPlayInfo) msg.obj;
                    PlaybackState.qualityLabel = info.qualityName;
                    // Read before the new URL is set, so playback resumes where the old stream
                    // was, including any pending seek offset.
                    player.pendingSeek = getSeekPosition();
                    player.trackSelectPending = true;
                    player.playUrl = info.playUrl;
                    player.showWillPlayHint(PlaybackState.mediaName);
                    player.errorRetryCount = 0;
                    // Resetting errorRetryCount gives the new stream a fresh set of retries.
                    player.progressHandler.removeCallbacks(player.startTask);
                    player.progressHandler.post(player.startTask);
                    settingsPanel.hide();
                    break;
                }
                // Quality code chosen in the settings panel arrives in arg1; attachControls is
                // then called on the player.
                case 12289: {
                    PlaybackState.qualityCode = msg.arg1;
                    player.attachControls();
                    break;
                }
                // Subtitle choice: rebuilds a media source for the current URL by stream type and
                // restarts at the current position. An empty subtitle URL plays the bare source
                // with subtitleSource cleared; any other URL goes through addSubtitle together
                // with the source.
                case 12304: {
                    handler.removeMessages(304);
                    ElementContentInfo.VideoInfo info = (ElementContentInfo.VideoInfo) msg.obj;
                    String subtitleUrl = info.url;
                    // No subtitle change is made if the player has no ExoPlayer wrapper yet.
                    if (player.playerController != null) {
                        player.play();
                        ExoPlayerWrapper exoPlayer = player.playerController;
                        String playUrl = player.playUrl;
                        int position = player.getPosition();
                        String drmType = player.drmCode;
                        String keyUrl = player.keyUrl;
                        // 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = progressive
                        int type = ExoPlayerWrapper.getStreamType(playUrl);
                        Logger.debug("XMExoPlayer", "startPlaySubtitle=type:" + type);
                        Logger.debug("XMExoPlayer", "playUrl:" + playUrl);
                        Logger.debug("XMExoPlayer", "playProgress:" + position);
                        Logger.debug("XMExoPlayer", "keyUrl:" + keyUrl);
                        if (type == 0) {
                            if (!TextUtils.isEmpty(playUrl)) {
                                // DASH path: a DRM session manager is built from keyUrl, but it is
                                // attached to the source only when drmCode equals "drm". This is
                                // also the only branch that calls initPlayer before building the
                                // source.
                                DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("XMediaTVPlayer");
                                HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(keyUrl, httpDataSourceFactory);
                                DefaultDrmSessionManager drmSessionManager = new DefaultDrmSessionManager.Builder()
                                        .build(drmCallback);
                                exoPlayer.initPlayer();
                                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(exoPlayer.activity,
                                        "XMediaTVPlayer");
                                DefaultDashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                                DashMediaSource source = (drmType.equals("drm")
                                        ? new DashMediaSource.Factory(chunkSourceFactory, dataSourceFactory)
                                        .setDrmSessionManager(drmSessionManager)
                                        : new DashMediaSource.Factory(chunkSourceFactory, dataSourceFactory))
                                        .createMediaSource(Uri.parse(playUrl));
                                if (subtitleUrl.isEmpty()) {
                                    exoPlayer.subtitleSource = null;
                                    exoPlayer.playSource(source, position);
                                } else {
                                    exoPlayer.addSubtitle(subtitleUrl, null, position, dataSourceFactory, source);
                                }
                            }
                        } else if (type == 1) {
                            // SmoothStreaming and HLS build their data source with the wrapper's
                            // bandwidthMeter. The progressive branch further down leaves the meter
                            // out, and DASH uses a plain user-agent string.
                            if (!TextUtils.isEmpty(playUrl)) {
                                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(exoPlayer.activity,
                                        Util.getUserAgent(exoPlayer.activity, "XMediaTVPlayer"), exoPlayer.bandwidthMeter);
                                DefaultSsChunkSource.Factory chunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
                                SsMediaSource source = new SsMediaSource.Factory(chunkSourceFactory, dataSourceFactory)
                                        .createMediaSource(Uri.parse(playUrl));
                                if (subtitleUrl.isEmpty()) {
                                    exoPlayer.subtitleSource = null;
                                    exoPlayer.playSource(source, position);
                                } else {
                                    exoPlayer.addSubtitle(subtitleUrl, null, position, dataSourceFactory, source);
                                }
                            }
                        } else if (type == 2) {
                            if (!TextUtils.isEmpty(playUrl)) {
                                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(exoPlayer.activity,
                                        Util.getUserAgent(exoPlayer.activity, "XMediaTVPlayer"), exoPlayer.bandwidthMeter);
                                HlsMediaSource source = new HlsMediaSource.Factory(dataSourceFactory)
                                        .createMediaSource(Uri.parse(playUrl));
                                if (subtitleUrl.isEmpty()) {
                                    exoPlayer.subtitleSource = null;
                                    exoPlayer.playSource(source, position);
                                } else {
                                    exoPlayer.addSubtitle(subtitleUrl, null, position, dataSourceFactory, source);
                                }
                            }
                        } else if (type == 3 && !TextUtils.isEmpty(playUrl)) {
                            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(exoPlayer.activity,
                                    Util.getUserAgent(exoPlayer.activity, "XMediaTVPlayer"));
                            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(Uri.parse(playUrl));
                            if (subtitleUrl.isEmpty()) {
                                exoPlayer.subtitleSource = null;
                                exoPlayer.playSource(source, position);
                            } else {
                                exoPlayer.addSubtitle(subtitleUrl, null, position, dataSourceFactory, source);
                            }
                        }
                    }
                    break;
                }
            }

        }

    };

    /**
     * Plays the tapped episode from the start. onBindViewHolder sets each item view's id to its
     * adapter position, so v.getId() is the episode index.
     */
    View.OnClickListener episodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selecting the episode that is already playing does nothing.
            if (PlaybackState.selectedIndex == v.getId()) {
                return;
            }

            // The old row is refreshed before playEpisode and the row at
            // PlaybackState.selectedIndex after it, so both rows redraw their playing indicator if
            // that call changes the selection.
            if (episodeAdapter != null) {
                episodeAdapter.notifyItemChanged(PlaybackState.selectedIndex);
            }
            player.playEpisode(v.getId(), 0);
            if (episodeAdapter != null) {
                episodeAdapter.notifyItemChanged(PlaybackState.selectedIndex);
            }
        }
    };

    /**
     * Horizontal list of episodes for the strip. Each row shows a poster, name and duration, or an
     * animated playing marker for the row at PlaybackState.selectedIndex.
     */
    public final class EpisodeAdapter
            extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

        private ArrayList<ElementEpisodeInfo> episodes;

        public EpisodeAdapter() {
            this.episodes = new ArrayList<ElementEpisodeInfo>();
        }

        /**
         * Copies the items into the adapter's own list, and null is treated as empty. It does not
         * call notify itself; setEpisodes sets the adapter on the grid right after.
         */
        public void setData(ArrayList<ElementEpisodeInfo> episodes) {
            if (episodes == null) {
                episodes = new ArrayList<ElementEpisodeInfo>();
            }
            this.episodes.clear();
            this.episodes.addAll(episodes);
        }

        @Override
        public int getItemCount() {
            return this.episodes.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout parameters from the item layout's root element
            // are not applied by the inflater.
            View convertView = LayoutInflater.from(activity)
                .inflate(R.layout.activity_vod_detail_episode_item, null);
            EpisodeViewHolder vh = new EpisodeViewHolder(convertView);
            return vh;
        }

        @Override
        public void onBindViewHolder(EpisodeViewHolder holder, int position) {

            ElementEpisodeInfo info = this.episodes.get(position);
            holder.nameView.setText(info.name);
            String duration = info.duration;
            if (!TextUtils.isEmpty(duration)) {
                // The duration string must be a plain integer; anything else makes Integer.valueOf
                // throw NumberFormatException.
                int intDuration = Integer.valueOf(duration).intValue();
                String formatDuration = DateUtil.formatDurationWithSeparators(intDuration, ":", ":");
                // Trims leading zeros for display: a result starting "00:" loses those three
                // characters, so "00:45:30" becomes "45:30". Otherwise one leading "0" is dropped,
                // so "01:05:00" becomes "1:05:00".
                if (formatDuration.startsWith("00:")) {
                    formatDuration = formatDuration.substring(3);
                } else if (formatDuration.startsWith("0")) {
                    formatDuration = formatDuration.substring(1);
                }
                holder.durationView.setText(formatDuration);
            } else {
                holder.durationView.setText("");
            }

            ImageLoader.getInstance().loadImage(holder.posterView,
                    info.poster, R.mipmap.atv_default_376x212, activity);
            holder.itemView.setOnFocusChangeListener(focusChangeListener);
            holder.itemView.setOnClickListener(episodeClickListener);
            // The position doubles as the view id. The click listener reads it back as the episode
            // index, and the left and right focus links below refer to neighbouring ids.
            holder.itemView.setId(position);

            // The first item's left link and the last item's right link point at themselves, so
            // focus stops at both ends of the strip; with 5 items, right on item 4 stays on 4.
            if (position == 0) {
                holder.itemView.setNextFocusLeftId(position);
            } else {
                holder.itemView.setNextFocusLeftId(position - 1);
            }
            if (position == this.episodes.size() - 1) {
                holder.itemView.setNextFocusRightId(position);
            } else {
                holder.itemView.setNextFocusRightId(position + 1);
            }

            // Both branches set both views, because a recycled holder may come from a row whose
            // state was different.
            if (PlaybackState.selectedIndex == position) {
                ViewUtil.show(holder.playingView);
                ImageLoader.getInstance().loadGif(holder.playingView, activity);
                ViewUtil.hide(holder.durationView);
            } else {
                ViewUtil.hide(holder.playingView);
                ViewUtil.show(holder.durationView);
            }
        }

        /**
         * Holds the four child views of one episode row, looked up once per inflated row.
         */
        final class EpisodeViewHolder extends RecyclerView.ViewHolder {

            private ImageView posterView;
            private TextView nameView;
            private TextView durationView;
            private ImageView playingView;

            public EpisodeViewHolder(View itemView) {
                super(itemView);
                this.posterView = (ImageView) itemView.findViewById(R.id.vod_episode_item_poster);
                this.nameView = (TextView) itemView.findViewById(R.id.vod_episode_item_name);
                this.durationView = (TextView) itemView.findViewById(R.id.vod_episode_item_duration);
                this.playingView = (ImageView) itemView.findViewById(R.id.vod_episode_item_playing);
            }

        }

        /**
         * Focus on a row starts the name marquee and a pulse animation; losing focus stops the
         * marquee and reverses the pulse.
         */
        private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView channelnameview = (TextView) v.findViewById(R.id.vod_episode_item_name);
                if (hasFocus) {
                    channelnameview.setSelected(true);
                    channelnameview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ViewAnimUtils.pulse(v);
                } else {
                    channelnameview.setSelected(false);
                    channelnameview.setEllipsize(null);
                    ViewAnimUtils.reversePulse(v);
                }
            }
        };

    }

    /**
     * Opens the episode strip at the playing episode. It needs episodeAdapter, which exists
     * whenever callers see episodeCount above zero.
     */
    private void scrollToEpisode() {
        // Scroll to current episode.
        episodeAdapter.notifyDataSetChanged();
        final int pos = PlaybackState.selectedIndex;
        episodeGridView.scrollToPosition(pos);

        // The focus request is posted because the item at pos may not be laid out until after the
        // scroll. The lookup can still return null, which is why it goes through
        // requestFocusSafely.
        episodeGridView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.requestFocusSafely(episodeGridView.getLayoutManager().findViewByPosition(pos));
            }
        });

        ViewUtil.show(episodeLayout);
    }

    /**
     * Stops the refresh loop and clears every pending message and callback on this class's
     * handler. Messages already sent to the base handler are not touched.
     */
    public final void release() {
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must be called before show, onKeyDown or the handler's messages run, since all of them read
     * player, and several also read content.
     */
    public final void bind(VodPlayer player, ElementContentInfo contentInfo) {
        this.player = player;
        this.content = contentInfo;
    }

    /**
     * Resets the count and, for a non-empty list, shows the episode and next buttons and sets a
     * new adapter on the grid. A null or empty list leaves those buttons as they were.
     */
    public final void setEpisodes(ArrayList<ElementEpisodeInfo> episodes) {
        this.episodeCount = 0;
        if (episodes != null && !episodes.isEmpty()) {
            this.episodeCount = episodes.size();
            ViewUtil.show(episodeButton);
            ViewUtil.show(nextButton);

            episodeAdapter = new EpisodeAdapter();
            episodeAdapter.setData(episodes);
            episodeGridView.setAdapter(episodeAdapter);
        }
    }

    /**
     * Lets the caller hide the next button, for example on the last episode, after setEpisodes has
     * shown it.
     */
    public final void setNextVisible(boolean visible) {
        if (visible) {
            ViewUtil.show(nextButton);
        } else {
            ViewUtil.hide(nextButton);
        }
    }
}
