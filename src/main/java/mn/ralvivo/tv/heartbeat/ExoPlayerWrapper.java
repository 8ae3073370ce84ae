/*
 * Builds an ExoPlayer, shows it in a PlayerView and drives playback for several streaming formats.
 * play picks a path from the URL text: SmoothStreaming, DASH (with DRM when the type is "drm"),
 * HLS, or progressive for anything else. Each of those private paths first calls initPlayer to
 * create a new player and track selector. It then attaches the player to the view, prepares the
 * source, registers the public listener and starts playback with the controller hidden. playSource
 * and addSubtitle reuse the current player, so a play path must have run first. switchAudio
 * changes the audio language through the shared trackSelector.
 */
package mn.ralvivo.tv.heartbeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

public final class ExoPlayerWrapper {
    public Activity activity;
    public SimpleExoPlayer player;
    public MediaSource subtitleSource;
    /**
     * Shared by the player builder and the DASH chunk data source, so segment downloads in
     * playDash feed the bandwidth estimate that adaptive selection uses.
     */
    public DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Assign this before playing, because every play path and playSource add it to the player and
     * release removes it.
     */
    public Player.EventListener listener;

    private PlayerView playerView;
    /**
     * Replaced on each initPlayer call; switchAudio reads its current mapping and writes override
     * parameters back to it.
     */
    private DefaultTrackSelector trackSelector;

    public ExoPlayerWrapper(Activity activity, View view) {
        this.activity = activity;
        // The view must be a PlayerView, or this cast throws ClassCastException.
        playerView = (PlayerView) view;
        ViewUtil.show(playerView);
    }

    /**
     * Overwrites both player and trackSelector with new instances; the adaptive factory lets video
     * quality follow the measured bandwidth.
     */
    public final void initPlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
        trackSelector = new DefaultTrackSelector(activity, videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(activity, renderersFactory)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter).build();
    }

    public static int getStreamType(String url) {
        String uri = url.toLowerCase(Locale.US);
        if (uri.matches(".*m3u8.*")) {
            return C.TYPE_HLS;
        } else if (uri.matches(".*mpd.*")) {
            return C.TYPE_DASH;
        } else if (uri.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        } else {
            return C.TYPE_OTHER;
        }
    }

    private void playProgressive(String url) {
        initPlayer();
        // The user agent is built from the app's package information plus the given name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "XMediaTVPlayer"));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        playerView.setPlayer(player);
        player.prepare(mediaSource);
        player.addListener(listener);
        player.setPlayWhenReady(true);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
    }

    private void playHls(String url) {
        if (TextUtils.isEmpty(url)) return;

        initPlayer();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "XMediaTVPlayer"));
        HlsMediaSource hlsSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(url));
        playerView.setPlayer(player);
        player.prepare(hlsSource);
        player.addListener(listener);
        player.setPlayWhenReady(true);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
    }

    /**
     * Prepares the given source on the existing player without calling initPlayer, then seeks to
     * currentPostion in milliseconds once the source is prepared.
     */
    public final void playSource(MediaSource source, int currentPostion) {
        playerView.setPlayer(player);
        player.prepare(source);
        player.addListener(listener);
        player.setPlayWhenReady(true);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
        player.seekTo(currentPostion);
    }

    private void playDash(String url) {
        if (TextUtils.isEmpty(url)) return;
        initPlayer();

        // The manifest is fetched with a plain HTTP factory, while the chunk factory also passes
        // bandwidthMeter so segment transfers update the bandwidth estimate.
        DataSource.Factory f = new DefaultHttpDataSourceFactory("ua");
        DefaultDashChunkSource.Factory ff = new DefaultDashChunkSource.Factory(new DefaultHttpDataSourceFactory("ua", bandwidthMeter));
        DashMediaSource dashMediaSource = new DashMediaSource.Factory(ff, f).createMediaSource(Uri.parse(url));

        playerView.setPlayer(player);
        player.prepare(dashMediaSource);
        player.addListener(listener);
        player.setPlayWhenReady(true);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
    }

    /**
     * Drm content play
     */
    private void playDrm(String url, String licenseUrl) {
        // Needs both the manifest URL and the license server URL; if either is empty, nothing
        // happens.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(licenseUrl)) return;

        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("XMediaTVPlayer");
        // Key requests from the DRM session are sent over HTTP to licenseUrl; the session manager
        // is built before initPlayer and attached to the DASH source below.
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, defaultHttpDataSourceFactory);
        DefaultDrmSessionManager defaultDrmSessionManager = new DefaultDrmSessionManager.Builder().build(drmCallback);

        initPlayer();
        // One factory serves both manifest and segment requests here, so these transfers are not
        // reported to bandwidthMeter.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, "XMediaTVPlayer");
        DefaultDashChunkSource.Factory ff = new DefaultDashChunkSource.Factory(dataSourceFactory);
        DashMediaSource mediaSource = new DashMediaSource.Factory(ff, dataSourceFactory)
                .setDrmSessionManager(defaultDrmSessionManager)
                .createMediaSource(Uri.parse(url));

        playerView.setPlayer(player);
        player.prepare(mediaSource);
        player.addListener(listener);
        player.setPlayWhenReady(true);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
    }

    private void playSmoothStreaming(String url) {
        if (TextUtils.isEmpty(url)) return;

        initPlayer();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "XMediaTVPlayer"));
        DefaultSsChunkSource.Factory ff = new DefaultSsChunkSource.Factory(dataSourceFactory);
        SsMediaSource ssMediaSource = new SsMediaSource.Factory(ff, dataSourceFactory).createMediaSource(Uri.parse(url));

        playerView.setPlayer(player);
        player.prepare(ssMediaSource);
        player.addListener(listener);
        player.setPlayWhenReady(true);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
    }

    /**
     * Returns the index of the first renderer whose type is audio, or -1 if there is none. It
     * needs a non-null current mapping, which switchAudio checks before calling it.
     */
    private int getAudioRendererIndex() {
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();

        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Flattens every group of the player's current track groups into one array of the formats
     * whose sample MIME type is audio. The order is group by group, then track by track, and an
     * empty array comes back when nothing matches.
     */
    private Format[] getAudioFormats() {
        List<Format> result = new ArrayList<>();
        TrackGroupArray trackGroups = player.getCurrentTrackGroups();
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);

            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format trackFormat = trackGroup.getFormat(trackIndex);

                if (MimeTypes.isAudio(trackFormat.sampleMimeType)) {
                    result.add(trackFormat);
                }
            }
        }

        Logger.info("XMExoPlayer", "All AudioTrackFormat size: " + result.size());
        return result.toArray(new Format[result.size()]);
    }

    /**
     * Wraps subtitleUrl as a single SubRip sample source flagged as default, with unknown
     * duration. It merges that with the given source and replays both from position through
     * playSource.
     */
    @SuppressLint("WrongConstant")
    public final void addSubtitle(String subtitleUrl, String language, int position, DataSource.Factory f, MediaSource source) {
        Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, C.SELECTION_FLAG_DEFAULT, language);
        subtitleSource = new SingleSampleMediaSource.Factory(f).createMediaSource(Uri.parse(subtitleUrl), subtitleFormat, C.TIME_UNSET);
        MergingMediaSource mergedSource = new MergingMediaSource(source, subtitleSource);
        playSource(mergedSource, position);
    }

    /**
     * Returns the {group, track} pair of the first format equal to the given one within these
     * groups. If there is no match, the array stays {0, 0}.
     */
    private static int[] findTrackIndices(Format format, TrackGroupArray trackGroups) {
        int groupIndex;
        int trackIndex;
        int[] indices = new int[2];

        for (groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);

            for (trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format trackFormat = trackGroup.getFormat(trackIndex);
                if (format.equals(trackFormat)) {
                    indices[0] = groupIndex;
                    indices[1] = trackIndex;
                    Logger.info("XMExoPlayer", "groupIndex: " + indices[0] + " trackIndex: " + indices[1]);
                    return indices;
                }
            }
        }
        return indices;
    }

    /**
     * type matters only for DASH URLs, where "drm" routes to playDrm with url as the license
     * server; url is ignored for every other stream type.
     */
    public final void play(String playUrl, String type, String url) {
        int streamType = getStreamType(playUrl);

        Logger.debug("XMExoPlayer", "type:" + streamType);
        Logger.debug("XMExoPlayer", "playUrl:" + playUrl);

        switch (streamType) {
            case C.TYPE_SS:
                playSmoothStreaming(playUrl);
                break;

            case C.TYPE_DASH:
                if (type.equals("drm")) {
                    playDrm(playUrl, url);
                } else {
                    playDash(playUrl);
                }
                break;

            case C.TYPE_HLS:
                playHls(playUrl);
                break;

            case C.TYPE_OTHER:
                playProgressive(playUrl);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when no player was created; otherwise stops and frees it and unregisters the
     * listener.
     */
    public final void release() {
        if (player == null) return;
        player.stop();
        player.release();
        player.removeListener(listener);
    }

    /**
     * Matches name against track languages ignoring case, and returns at once when the current
     * audio format already has that language.
     */
    public final void switchAudio(String name) {
        Format audioTrack = player.getAudioFormat();
        if (audioTrack != null)
            Logger.info("XMExoPlayer", "Current AudioFormat id: " + (audioTrack != null ? audioTrack.id : "null"));

        if (audioTrack != null && name.equalsIgnoreCase(audioTrack.language))
            return;

        Logger.debug("XMExoPlayer", "switchAudio >>> name : " + name);
        if (audioTrack != null)
            Logger.debug("XMExoPlayer", "switchAudio >>> audioTrack.language : " + audioTrack.language);

        // Finds the position of the first audio format whose language matches; formats with no
        // language are skipped.
        Format[] formats = getAudioFormats();

        int index = -1;
        for (int i = 0; i < formats.length; i++) {
            String language = formats[i].language;
            Logger.debug("XMExoPlayer", "switchAudio >>> language : " + language);
            if (language != null && language.equalsIgnoreCase(name)) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            Logger.debug("XMExoPlayer", "switchAudio >>> not found audio");
            return;
        }

        Logger.debug("XMExoPlayer", "switchAudio >>> " + index);

        // Reads the formats again and checks the index against the new array before using it.
        formats = getAudioFormats();
        if (formats == null || index < 0 || index >= formats.length) {
            return;
        }

        Format audioFormat = formats[index];

        // Read the current mappings from the selector
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            // The groups come from the audio renderer's mapping rather than from all player
            // tracks, because SelectionOverride indices are relative to that renderer's own group
            // array.
            TrackGroupArray trackGroups = trackInfo.getTrackGroups(getAudioRendererIndex());

            int[] indices = findTrackIndices(audioFormat, trackGroups);
            int group = indices[0];
            int track = indices[1];

            // Generate a selection override, corresponding to the new language
            // choice
            DefaultTrackSelector.SelectionOverride overrides = new DefaultTrackSelector.SelectionOverride(group, track);

            // Re-enables the audio renderer and forces the chosen group and track; setting the new
            // parameters makes the selector pick tracks again.
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setRendererDisabled(getAudioRendererIndex(), false)
                    .setSelectionOverride(getAudioRendererIndex(), trackGroups, overrides));
            Logger.info("XMExoPlayer", "setSelectionOverride..");
        }
    }

    public final void pause() {
        if (player == null) return;
        player.setPlayWhenReady(false);
    }

    public final void resume() {
        if (player == null) return;
        player.setPlayWhenReady(true);
    }

    /**
     * Reports the play-when-ready flag, so this is also true while the player is buffering.
     */
    public final boolean isPlaying() {
        if (player == null) return false;

        return player != null && player.getPlayWhenReady();
    }

    public final int getVideoWidth() {
        if (player == null || player.getVideoFormat() == null)
            return 0;
        return player.getVideoFormat().width;
    }

    public final int getVideoHeight() {
        if (player == null || player.getVideoFormat() == null)
            return 0;
        return player.getVideoFormat().height;
    }

    public final int getCurrentPosition() {
        return (int) (player == null ? 0 : player.getCurrentPosition());
    }

    /**
     * An unknown duration comes back from the player as C.TIME_UNSET (Long.MIN_VALUE + 1), which
     * the int cast turns into 1.
     */
    public final int getDuration() {
        return (int) (player == null ? 0 : player.getDuration());
    }
}
