/*
 * Supplies device identity and locale strings used when the API clients are initialized, and runs
 * ad API initialization as an AsyncTask whose outcome reaches an optional InitCallback. The
 * singleton keeps one task reference, so starting again cancels a running task first.
 */
package mn.ralvivo.tv;

import android.os.AsyncTask;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.tellato.xmedia.acpi.ADApi;
import com.tellato.xmedia.elements.ReturnADElement;

import java.util.Locale;

import mn.ralvivo.tv.player.SharedSettings;

public final class InitManager {
    private static InitManager instance;

    interface InitCallback {
        void onResult(boolean success);
    }
    InitCallback callback;

    private InitManager() {
    }

    public static InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }

        return instance;
    }

    /**
     * Reads the ro.serialno system property and falls back to a fixed constant when it is empty.
     */
    static String getSerialNumber() {
        String serialNo = SystemProperties.get("ro.serialno");
        return TextUtils.isEmpty(serialNo) ? "112233445566" : serialNo;
    }



    /**
     * A language saved in SharedSettings wins: any value containing "mn" yields "mn_MN" and any
     * other non-empty value yields "en_US". With none saved, a system language containing "mn"
     * gives "mn_" plus the upper-cased system country, e.g. "mn_MN" for country "mn", and anything
     * else gives "en_US".
     */
    static String getLocaleName() {
        Locale locale = MainApplication.appContext.getResources().getConfiguration().locale;

        String lang = locale.getLanguage();
        String country = locale.getCountry();

        String currentLocale = SharedSettings.getInstance().getLanguage();

        if(!currentLocale.equals("")){
            if(currentLocale.contains("mn")){
                return "mn_MN";
            }else{
                return "en_US";
            }
        }

        if (lang.contains("mn")) {
            return "mn_" + country.toUpperCase();
        }

        return "en_US";
    }

    private AdInitTask adTask;

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest task
     * reports to the callback.
     */
    public void startAdInit() {
        if (adTask != null && adTask.getStatus() == AsyncTask.Status.RUNNING)
            adTask.cancel(true);
        adTask = new AdInitTask();
        adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final class AdInitTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objects) {
            if (isCancelled())
                return null;
            ADApi interface_api = new ADApi();
            return interface_api.initADApi();
        }

        @Override
        protected final void onPostExecute(Object result) {
            ReturnADElement returnElement = (ReturnADElement) result;
            super.onPostExecute(returnElement);

            // Success means a non-null reply with resultCode 0; a null reply or any other code
            // reports false, and with no callback set the result is dropped.
            if(returnElement != null && returnElement.resultCode == 0){
                if (callback != null)
                    callback.onResult(true);
            }else {
                if (callback != null)
                    callback.onResult(false);
            }
        }
    }

}
