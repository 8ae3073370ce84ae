package mn.ralvivo.tv.google;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import mn.ralvivo.tv.util.Logger;

/**
 * @Description 打开网页
 */
public final class WebLauncher {

    /**
     * @fn openUrl
     * @brief 打开网址
     * @param [IN] context 上下文
     * @param [IN] url 网址
     * @return Nothing
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        //传递网址给它
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
            Logger.logError("GoogleWebUtil", e.getMessage());
        }

    }
}
