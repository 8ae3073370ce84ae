// Stand-in for the YouTube Android Player API's YouTubeIntents, which no registry serves: only the two
// members the app calls, each building a plain view Intent that the YouTube app or a browser handles.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {

    private YouTubeIntents() {
    }

    public static Intent createPlayVideoIntent(Context context, String videoId) {
        return view("https://www.youtube.com/watch?v=" + Uri.encode(videoId));
    }

    public static Intent createPlayPlaylistIntent(Context context, String playlistId) {
        return view("https://www.youtube.com/playlist?list=" + Uri.encode(playlistId));
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
