package mn.ralvivo.tv.home.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ElementMenuInfo.MenuRecommendContentInfo;
import com.tellato.xmedia.elements.XMediaConst;

import java.util.ArrayList;

import mn.ralvivo.tv.activity.ATVSpecialActivity;
import mn.ralvivo.tv.google.WebLauncher;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.Logger;

/**
 * Opens the screen a home tile points at, chosen by the tile's type. News and short videos play
 * in the row they came from, which the five-argument open hands over first.
 */
public final class ContentOpener {
    private int startSeconds = 0;
    private ArrayList<MenuRecommendContentInfo> playList;
    private int playIndex = -1;

    /**
     * Remembers the row for the next open: startSeconds where the preview had got to and index the
     * tile within list. url, the preview's stream, is not handed on: the player authorises the title
     * itself, which gives it its settings and controls (a bare stream leaves it blank).
     */
    public void open(String url, String title, int startSeconds, ArrayList<MenuRecommendContentInfo> list, int index) {
        this.startSeconds = startSeconds;
        this.playList = list;
        this.playIndex = index;
    }

    public void open(PageContext pageContext, MenuRecommendContentInfo content) {
        Context context = pageContext.activity;
        String type = content.type;
        Logger.debug("ContentOpener", "open " + type + ":" + content.resAssetId);
        if (type.equals(XMediaConst.RECOMMEND_TYPE_VOD)) {
            ActivityLauncher.openVodDetail(context, content.resAssetId, content.title);
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_LIVE)) {
            ActivityLauncher.openLiveChannel(context, -1, content.channelId, content.title, content.resAssetId, null);
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_APP) || type.equals(XMediaConst.RECOMMEND_TYPE_GOOGLEPLAY)) {
            // url holds the package name; a missing app opens its store page instead.
            if (!ActivityLauncher.launchApp(context, content.url)) {
                openStore(context, content.url);
            }
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_URL)) {
            WebLauncher.openUrl(context, content.url);
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_CATEGORY)) {
            ActivityLauncher.openVodCategory(context, content.resAssetId, content.icon, "");
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_SPECIAL)) {
            Intent intent = new Intent(context, ATVSpecialActivity.class);
            intent.putExtra("specialId", content.resAssetId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_IMAGE)) {
            ActivityLauncher.openPhotoShow(context, content.resAssetId);
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_NEWS) || type.equals(XMediaConst.RECOMMEND_TYPE_WAVIDEO)) {
            playInRow(context, content);
        } else if (type.equals(XMediaConst.RECOMMEND_TYPE_YOUTUBE_CONTENT)) {
            ActivityLauncher.playYoutube(context, content.resAssetId);
        }
    }

    /**
     * The row's videos (news and wavideo tiles) become the player's episode list, so next and
     * previous walk them.
     */
    private void playInRow(Context context, MenuRecommendContentInfo content) {
        ElementContentInfo vodContent = new ElementContentInfo();
        vodContent.contentId = content.resAssetId;
        vodContent.name = content.title;
        vodContent.playProgress = String.valueOf(startSeconds);
        int episodeIndex = -1;
        if (playList != null && playIndex >= 0 && playIndex < playList.size()) {
            vodContent.episodes = new ArrayList<>();
            for (MenuRecommendContentInfo item : playList) {
                // Channels, pages, apps and the row's "more" tile are no videos.
                if (!item.type.equals(XMediaConst.RECOMMEND_TYPE_NEWS) && !item.type.equals(XMediaConst.RECOMMEND_TYPE_WAVIDEO)) {
                    continue;
                }
                if (item == playList.get(playIndex)) {
                    episodeIndex = vodContent.episodes.size();
                }
                ElementEpisodeInfo episode = new ElementEpisodeInfo();
                episode.contentId = item.resAssetId;
                episode.name = item.title;
                episode.poster = item.poster;
                episode.duration = String.valueOf(item.duration);
                vodContent.episodes.add(episode);
            }
        }
        ActivityLauncher.playContent(context, content.resAssetId, content.title, vodContent, episodeIndex, "", "");
    }

    private static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("ContentOpener", e.toString());
        }
    }
}
