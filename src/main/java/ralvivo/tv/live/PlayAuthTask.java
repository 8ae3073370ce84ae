/*
 * Fetches a live play address for one channel off the UI thread and returns it on the UI thread.
 * doInBackground calls APIXMediaPlay.playAuth with the first parameter and "live". onPostExecute
 * first lets TokenCheckUtils handle the result code, then caches the result under the
 * constructor's channelId in ChannelPlayUrlManager. For a non-null result, it posts the message
 * from ATVActivityOTTLive.authResultMessage to the handler.
 */
package ralvivo.tv.live;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.tellato.xmedia.acpi.APIXMediaPlay;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.osd.settings.OsdSettingsPanel;
import mn.ralvivo.tv.util.TokenCheckUtils;

/**
 * 多线程请求接口，自动请求直播频道播放地址
 */
public final class PlayAuthTask extends AsyncTask
{
    private String channelId = "";
    private Handler handler;
    private OsdSettingsPanel callback;
    // Set by the activity that starts the task, so TokenCheckUtils can show its dialog there.
    Activity activity;

    public PlayAuthTask(String channelId, Handler handler, OsdSettingsPanel settingsPanel)
    {
        this.handler = handler;
        this.channelId = channelId;
        this.callback = settingsPanel;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // Expects params to be a String[] whose first element is the id sent to playAuth.
        String[] ids = (String[]) params;
        if (isCancelled())
        {
            return null;
        }

        // 获取直播地址
        return new APIXMediaPlay().playAuth(ids[0], "live", "");
    }

    @Override
    protected void onPostExecute(Object result)
    {
        ReturnDefaultElement resultObject = (ReturnDefaultElement) result;
        if (isCancelled())
        {
            return;
        }

        // When TokenCheckUtils handles the code, nothing is cached or posted.
        if (resultObject != null && TokenCheckUtils.handleErrorCode(resultObject.resultCode, activity))
        {
            return;
        }

        ChannelPlayUrlManager manager = ChannelPlayUrlManager.getInstance();
        if (manager.channelPlayUrls != null)
        {
            // The cache key is the constructor's channelId, not the executed id, and a null result
            // is stored too.
            manager.channelPlayUrls.put(channelId, resultObject);
        }

        // The result goes back to the activity as 8194, built as for a cached element.
        if (resultObject != null)
        {
            handler.sendMessage(ATVActivityOTTLive.authResultMessage(resultObject, callback));
        }

        super.onPostExecute(result);
    }
}
