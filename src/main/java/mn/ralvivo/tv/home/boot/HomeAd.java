/*
 * Holds the view, image and enter animation for a home ad slot. The query's network call runs on a
 * background thread, and its result is handled on the UI thread, where the play report is launched
 * and show is called. show schedules the hide on the ad view itself, after the material's
 * duration. Nothing in this class assigns or starts queryTask.
 */
package mn.ralvivo.tv.home.boot;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.ADApi;
import com.tellato.xmedia.elements.ElementADInfo;
import com.tellato.xmedia.elements.ElementMaterialsInfo;
import com.tellato.xmedia.elements.ReturnADElement;

import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.vod.ads.AdReportTask;

/**
 * One home-screen ad slot. AdQueryTask fetches the "HomeFull" adsense, reports one play, and keeps
 * the first material in material and shows it.
 */
public final class HomeAd {

    private Context context;
    public View view;
    private ImageView imageView;
    private Animation enterAnimation;
    /**
     * The latest play report; one still running is cancelled before a new one starts.
     */
    AdReportTask playTask;
    /**
     * Assigned just before show(), which reads its url and duration, so show depends on a
     * successful query having run first.
     */
    public ElementMaterialsInfo material;
    public AdQueryTask queryTask;


    public HomeAd(Context context, View view) {
        this.context = context;
        this.view = view;
        this.imageView = (ImageView) view.findViewById(R.id.home_ad_item_image);
        enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.home_ad_enter);
    }


    /**
     * Shows the material over the home screen for its duration in seconds.
     */
    final void show() {
        ImageLoader.loadImageNoPlaceholder(imageView, material.url, context);
        ViewUtil.show(view);
        view.startAnimation(enterAnimation);
        // duration is a decimal string of seconds; for "5" the view hides after 5 × 1000 = 5000
        // ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.hide(view);
            }
        }, Integer.parseInt(material.duration) * 1000L);
    }

    /**
     * 广告资源获取
     */
    public final class AdQueryTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // A task cancelled before it starts skips the API call and returns null.
            if (isCancelled()) {
                return null;
            }
            ADApi api = new ADApi();
            return api.queryAdsByAdsense("HomeFull");
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            ReturnADElement resultElement = (ReturnADElement) result;
            // A cancelled task, a null or failed result, or a missing or empty materials list
            // leaves the view untouched and reports nothing.
            if (!isCancelled() && resultElement != null && resultElement.resultCode == 0 && resultElement.adDetail != null) {
                if (resultElement.adDetail.materials != null && !resultElement.adDetail.materials.isEmpty()) {
                    ElementADInfo playAdElement = resultElement.adDetail;
                    String adId = playAdElement.adId;
                    // Only the first material is reported and shown.
                    int materialId = playAdElement.materials.get(0).materialId;
                    String scheduleId = playAdElement.scheduleId;
                    // Report the ad play
                    if (playTask != null && playTask.getStatus() == AsyncTask.Status.RUNNING) {
                        playTask.cancel(true);
                    }
                    String userId = SharedSettings.getInstance().getUserUserid();
                    // The report passes "ok" and the current user id, with empty strings in the
                    // other text positions.
                    playTask = new AdReportTask(adId, materialId, scheduleId, "", "ok", "", "", "", userId);
                    playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    HomeAd.this.material = resultElement.adDetail.materials.get(0);
                    show();
                }
            }
        }
    }
}
