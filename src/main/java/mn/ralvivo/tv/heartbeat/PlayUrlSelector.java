/*
 * Picks which play info in a list to use. A default entry with a URL is taken first, and an entry
 * matching the user's saved quality overrides it. Failing both, any entry whose URL is non-empty
 * and not "lock" is used. Each pass keeps the last match, not the first, and a null or empty list
 * gives null.
 */
package mn.ralvivo.tv.heartbeat;

import android.text.TextUtils;

import com.tellato.xmedia.elements.ElementPlayInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.player.SharedSettings;

public final class PlayUrlSelector {

    public static ElementPlayInfo selectPlayInfo(ArrayList<ElementPlayInfo> elementPlayInfoList) {
        if (elementPlayInfoList != null && !elementPlayInfoList.isEmpty()) {
            ElementPlayInfo selected = null;

            // get default
            for (final ElementPlayInfo playInfo : elementPlayInfoList) {
                // When several defaults have URLs, the last one in the list wins.
                if (playInfo.isDefault && !TextUtils.isEmpty(playInfo.playUrl)) {
                    selected = playInfo;
                }
            }

            // check user setting
            if (!SharedSettings.getInstance().getDefaultQuality().isEmpty()) {
                for (final ElementPlayInfo playInfo : elementPlayInfoList) {
                    if (playInfo.qualityName.equals(SharedSettings.getInstance().getDefaultQuality()) &&
                            !TextUtils.isEmpty(playInfo.playUrl)) {
                        // if has user setting and playUrl is not empty then get it
                        selected = playInfo;
                    }
                }
            }

            if (selected == null) { // if not found yet
                // if playUrl is not empty then don't care about default
                for (final ElementPlayInfo playInfo : elementPlayInfoList) {
                    // This fallback runs only when neither pass found an entry; only here are
                    // "lock" URLs excluded.
                    if (!TextUtils.isEmpty(playInfo.playUrl) && !playInfo.playUrl.equals("lock")) {
                        selected = playInfo;
                    }
                }
            }

            return selected == null ? null : selected;
        } else {
            return null;
        }
    }

    private static PlayUrlSelector instance;

    public static synchronized PlayUrlSelector getInstance() {
        if (instance == null) {
            instance = new PlayUrlSelector();
        }
        return instance;
    }
}
