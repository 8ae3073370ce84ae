/*
 * Sends one ad play record to the ad server on a background thread and handles the reply on the
 * main thread. The constructor only stores the nine report values. doInBackground passes them, in
 * the same order, to ADApi.postAdPlayRecord, and onPostExecute reads the result code of the reply.
 */
package mn.ralvivo.tv.vod.ads;

import android.os.AsyncTask;

import com.tellato.xmedia.acpi.ADApi;
import com.tellato.xmedia.elements.ReturnADElement;

import mn.ralvivo.tv.InitManager;

/**
 * Reports one ad play to the ad server. Same flow as AdQueryTask: code 1001 restarts ad init.
 */
public final class AdReportTask extends AsyncTask<Void, Void, ReturnADElement> {
    private String adId;
    private int materialId;
    private String scheduleId;
    private String duration;
    private String result;
    private String contentId;
    private String contentName;
    private String contentType;
    private String token;

    public AdReportTask(String adId, int materialId, String scheduleId, String duration, String result,
                        String contentId, String contentName, String contentType, String token) {
        this.adId = adId;
        this.materialId = materialId;
        this.scheduleId = scheduleId;
        this.duration = duration;
        this.result = result;
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentType = contentType;
        this.token = token;
    }

    @Override
    protected ReturnADElement doInBackground(Void... params) {
        // If the task was cancelled before its background step ran, no request is sent; the null
        // it returns is then ignored by onPostExecute.
        if (isCancelled()) {
            return null;
        }

        ADApi api = new ADApi();
        return api.postAdPlayRecord(adId, materialId, scheduleId, duration, result, contentId,
                contentName, contentType, token);
    }

    @Override
    protected void onPostExecute(ReturnADElement result) {
        // A cancelled task or a null reply ends here, and so does any result code other than 1001.
        if (isCancelled() || result == null) {
            return;
        }

        if (result.resultCode == 1001) {
            InitManager.getInstance().startAdInit();
        }
    }
}
