package mn.ralvivo.tv.vod.player;

/**
 * VOD player playback state (shared static across player sub-components).
 */
public final class PlaybackState {
    /**
     * -1 marks no selection. Every field is static, so all player parts read and write one shared
     * copy.
     */
    public static int selectedIndex = -1;
    public static String mediaName = "";
    public static String qualityLabel = "";
    public static int qualityCode;
    public static boolean paused;
    public static boolean fullscreen;
    public static boolean visible = true;
    public static boolean hideQuality;
}
