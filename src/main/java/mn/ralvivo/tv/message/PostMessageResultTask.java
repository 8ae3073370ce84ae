/*
 * Sends the id passed as the first execute argument to APIXMediaSMS.postMessageResult on a
 * background thread and ignores the returned value.
 */
package mn.ralvivo.tv.message;

import android.os.AsyncTask;

import com.tellato.xmedia.acpi.APIXMediaSMS;

public final class PostMessageResultTask extends AsyncTask {
    protected final Object doInBackground(Object[] params) {
        if (isCancelled()) {
            return null;
        }
        return new APIXMediaSMS().postMessageResult((String) params[0]);
    }

    protected final void onPostExecute(Object result) {
    }
}
