/*
 * Plays muted video into a view through an ExoPlayerWrapper and shows the view once playback is
 * ready. The constructor builds the wrapper and attaches the listener. The only play call in this
 * class is the retry in onPlayerError, which passes contentId with empty subtitle and extra
 * arguments.
 */
package ralvivo.tv.live;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import mn.ralvivo.tv.heartbeat.ExoPlayerWrapper;
import mn.ralvivo.tv.util.ViewUtil;

public final class LivePlaybackBinder {

    /**
     * Used as the play URL argument when retrying after an error; empty unless set from outside.
     */
    String contentId = "";

    ExoPlayerWrapper player;
    View view;

    public LivePlaybackBinder(Activity activity, View view) {
        super();

        this.view = view;
        this.player = new ExoPlayerWrapper(activity, this.view);
        this.player.listener = listener;
    }

    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
        @Override
        public final void onPlayerError(ExoPlaybackException playbackException) {
            // The same wrapper is released and reused at once, with no delay and no count of
            // attempts.
            player.release();
            player.play(contentId, "", "");
        }

        @Override
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_READY:
                    // The view is shown only when the player is ready and playWhenReady is true; a
                    // paused ready state leaves it as it was.
                    if (playWhenReady) {
                        ViewUtil.show(view);
                        // Muted playback
                        if (player.player != null) {
                            player.player.setVolume(0f);
                        }
                    }
                    break;

                // The other states are ignored.
                case ExoPlayer.STATE_ENDED:
                case ExoPlayer.STATE_IDLE:
                case ExoPlayer.STATE_BUFFERING:
                    break;
            }
        }

        @Override
        public final void onPositionDiscontinuity(int position) { }
        @Override
        public final void onRepeatModeChanged(int repeatMode) { }
        @Override
        public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }
    };

}
