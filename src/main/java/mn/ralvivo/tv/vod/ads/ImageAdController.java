package mn.ralvivo.tv.vod.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tellato.xmedia.elements.ElementADInfo;
import com.tellato.xmedia.elements.ReturnADElement;

import mn.ralvivo.tv.callback.ResultCallback;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * VOD түр зогсоох үеийн зурган реклам
 */
public final class ImageAdController {
    Activity activity;
    public ImageView adImage; // реклам зурган view
    public boolean enabled = false; // Set while playback is paused; a later answer is dropped
    public String mediaId = ""; // Реклам хүсэхэд шаардагдах medaiid код
    public String seriesId = "";
    public PauseAdQueryTask queryTask; // Реклам асуух

    // Вэб серверээс реклам асуугаад ирсэн хариу
    public ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(Object object) {
            // Null, a non-zero result code or no materials leave the ad image untouched, and no
            // impression is reported.
            if (object == null) {
                return;
            }

            ReturnADElement result = (ReturnADElement) object;
            if (result.resultCode != 0) {
                return;
            }

            // Реклам авсан үед
            ElementADInfo adInfo = result.adDetail;
            if (adInfo == null || adInfo.materials == null || adInfo.materials.isEmpty()) {
                return;
            }

            String url = adInfo.materials.get(0).url;
            // An answer that arrives after playback resumed, or one without a URL, shows nothing
            // and reports no impression.
            if (!enabled || TextUtils.isEmpty(url)) {
                return;
            }

            // The impression is reported before the image loads, with an empty ad spot id.
            reportImpress(adInfo.adId, adInfo.materials.get(0).materialId, adInfo.scheduleId, "");

            // setMaxHeight applies only with adjustViewBounds on, so the image is capped at 520 px
            // high.
            adImage.setAdjustViewBounds(true);
            adImage.setMaxHeight(520);
            ImageLoader.getInstance().loadImageNoPlaceholder(adImage, url, activity);
            ViewUtil.show(adImage);
        }
    };

    AdReportTask reportTask;

    private void reportImpress(String adId, int materialId, String scheduleId, String adSpotId) {
        // Only a report still RUNNING is cancelled, so the newest impression replaces it. A
        // pending one is left.
        if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING) {
            reportTask.cancel(true);
        }

        String token = SharedSettings.getInstance().getUserToken();
        reportTask = new AdReportTask(adId, materialId, scheduleId, adSpotId, "ok", mediaId, seriesId, "vod", token);
        reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Зурган реклам асууж байгаа бол цуцлах
    public final void cancelQuery() {
        // Only a RUNNING task is cancelled. A pending or finished one is left as is.
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            queryTask.cancel(true);
        }
    }

    public ImageAdController(Activity activity, View root) {
        this.activity = activity;
        // root must itself be the ImageView, or the cast throws.
        adImage = (ImageView) root;
    }
}
