package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.Date;

import mn.ralvivo.tv.heartbeat.PlayUrlSelector;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;

/**
 * Singleton holder. The poster lookup itself is static and uses no instance state.
 */
public final class ChannelPosterLoader {
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(
    ) {
        @Override
        public final void handleMessage(Message msg) {

        }
    };

    private static ChannelPosterLoader instance;

    public static ChannelPosterLoader getInstance() {
        if (instance == null) {
            instance = new ChannelPosterLoader();
        }
        return instance;
    }

    /**
     * Loads the poster image for a specified channel into the provided ImageView.
     * @param channelId The unique identifier of the channel.
     * @param imageView The ImageView where the poster image will be loaded.
     * @param context The context used for image loading.
     */
    public static void loadChannelPoster(
            String channelId, ImageView imageView, Context context) {
        // Retrieve the play element for the channel from the ChannelPlayUrlManager
        ReturnDefaultElement element =
                ChannelPlayUrlManager.getInstance().getPlayElement(channelId);

        // Check if the play element is null
        if (element == null) {
            // A channel with no play element yet gets the black background instead of a poster.
            imageView.setImageResource(R.mipmap.xmedia_style_black_bg);
            return;
        }

        // Select the play info to use from the play URL list
        PlayUrlSelector.getInstance();
        ElementPlayInfo performanceProfile = PlayUrlSelector.selectPlayInfo(
                element.playUrlList);
        // Check if the selected play info is null
        if (performanceProfile == null) {
            imageView.setImageResource(R.mipmap.xmedia_style_black_bg);
            return;
        }

        // Extract the play URL from the selected play info
        String url = performanceProfile.playUrl;

        // Determine the thumbnail URL based on the extracted play URL
        if (!url.isEmpty() && url.contains("/")) {
            Logger.debug("Robin", url);

            // Extract the base URL from the play URL
            String substring = url.substring(0, url.lastIndexOf("/"));
            Logger.debug("Robin", substring + "/image.jpg");

            // Generate a timestamp-based image URL
            String value = substring + "/" + (int) (new Date().getTime() / 1000 / 10) + "image.jpg";
            Logger.debug("Robin", value);

            // Load the image into the ImageView
            ImageLoader.getInstance();
            ImageLoader.loadImageNoPlaceholder(imageView, value, context);
        }
    }


}
