package mn.ralvivo.tv.message;

import android.os.AsyncTask;

import com.tellato.xmedia.acpi.APIXMediaSMS;

/**
 * Reports one message id back to the server. Expects the id as the first String argument; the
 * response is ignored.
 */
public final class PostMessageResultTask extends AsyncTask {
    protected final Object doInBackground(Object[] objArr) {
        if (isCancelled()) {
            return null;
        }
        return new APIXMediaSMS().postMessageResult((String) objArr[0]);
    }

    protected final void onPostExecute(Object obj) {
    }
}
