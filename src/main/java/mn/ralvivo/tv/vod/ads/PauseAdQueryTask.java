/*
 * Works like AdQueryTask but always queries the fixed adsense code "VodPause", so it needs only a
 * callback. The callback receives the result as it is, null included. A 1001 result code first
 * starts InitManager's ad initialization before the callback sees the result.
 */
package mn.ralvivo.tv.vod.ads;

import android.os.AsyncTask;

import com.tellato.xmedia.acpi.ADApi;
import com.tellato.xmedia.elements.ReturnADElement;

import mn.ralvivo.tv.InitManager;
import mn.ralvivo.tv.callback.ResultCallback;

public final class PauseAdQueryTask extends AsyncTask {
    private ResultCallback callback;

    public PauseAdQueryTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (isCancelled()) {
            return null;
        }

        ADApi api = new ADApi();
        return api.queryAdsByAdsense("VodPause");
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
