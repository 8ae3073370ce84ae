/*
 * Holds the URLs and extra strings for one playback, all starting as empty strings. setPlayInfo
 * copies the play, catch-up and time-shift URLs from an ElementPlayInfo and ignores null, which
 * keeps the earlier values.
 */
package ralvivo.tv.live;

import com.tellato.xmedia.elements.ElementPlayInfo;

/**
 * Play information.
 */
public final class PlaybackInfo
{
    // Play address
    public String playUrl = "";

    // Catch up url
    public String catchUpUrl = "";

    //Timeshift Url
    public String timeShiftUrl = "";

    public String referrer = "";

    public String subtitle = "";

    public String extra = "";

    /**
     * A null elementPlayInfo keeps the empty URLs; referrer, subtitle and extra are stored as
     * given.
     */
    public PlaybackInfo(ElementPlayInfo elementPlayInfo, String referrer, String subtitle, String extra)
    {
        setPlayInfo(elementPlayInfo);
        this.referrer = referrer;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    public final void setPlayInfo(ElementPlayInfo playInfo)
    {
        if (playInfo != null)
        {
            playUrl = playInfo.playUrl;
            catchUpUrl = playInfo.catchUpUrl;
            timeShiftUrl = playInfo.timeShiftUrl;
        }
    }
}
