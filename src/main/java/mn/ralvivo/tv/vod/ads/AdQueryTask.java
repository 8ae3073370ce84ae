/*
 * Looks up ads for the adsense code given at construction on a background thread and passes the
 * resulting ReturnADElement, or null, to the callback on the main thread. A result code of 1001
 * first makes InitManager start ad initialization. The callback is still called afterwards with
 * that same result.
 */
package mn.ralvivo.tv.vod.ads;

import android.os.AsyncTask;

import com.tellato.xmedia.acpi.ADApi;
import com.tellato.xmedia.elements.ReturnADElement;

import mn.ralvivo.tv.InitManager;
import mn.ralvivo.tv.callback.ResultCallback;

public final class AdQueryTask extends AsyncTask {
    private ResultCallback callback;
    private String adsenseCode = "";

    public AdQueryTask(ResultCallback callback, String adsenseCode) {
        this.callback = callback;
        this.adsenseCode = adsenseCode;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (isCancelled()) {
            return null;
        }

        ADApi api = new ADApi();
        return api.queryAdsByAdsense(adsenseCode);
    }

    @Override
    protected void onPostExecute(Object o) {
        ReturnADElement result = (ReturnADElement) o;
        if (isCancelled()) {
            return;
        }

        if (result != null) {
            if (result.resultCode == 1001) {
                InitManager.getInstance().startAdInit();
            }
        }

        callback.onResult(result);
        super.onPostExecute(result);
    }
}
