package mn.ralvivo.tv.vod.ads;

/**
 * Shared by all controllers. Set when video playback starts, and cleared on end, dismiss and
 * no-ad.
 */
public final class AdState {
    // Видео реклам тоглож байгаа эсэх
    public static boolean playing;
}
