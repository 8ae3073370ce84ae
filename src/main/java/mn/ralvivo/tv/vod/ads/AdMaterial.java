package mn.ralvivo.tv.vod.ads;

/**
 * The first material of a video ad answer, as VideoAdController plays it: duration in seconds,
 * and whether and after how many seconds the skip hint shows.
 */
public final class AdMaterial {
    public String url;
    public int duration;
    public boolean allowJump;
    public int allowSecondsJump;

    public AdMaterial(String url, int duration, boolean allowJump, int allowSecondsJump) {
        this.url = url;
        this.duration = duration;
        this.allowJump = allowJump;
        this.allowSecondsJump = allowSecondsJump;
    }
}
