/*
 * Polls for unread messages on a cycle driven by a Handler: pollRunnable starts an
 * UnreadMessageTask, and that task's onPostExecute posts pollRunnable again after 300000 ms.
 * Fetched messages with msgType 0 and type 1 are shown in a MessageDialog and reported by id;
 * those with type 2 are forwarded to the handler. The caller must set the singleton's activity and
 * handler fields before polling starts.
 */
package mn.ralvivo.tv.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tellato.xmedia.acpi.APIXMediaSMS;
import com.tellato.xmedia.elements.ElementSMSInfo;
import com.tellato.xmedia.elements.ReturnSMSElement;

import mn.ralvivo.tv.MainApplication;

public final class SmsPoller {
    private static SmsPoller instance;
    public Activity activity;
    public Handler handler;
    private UnreadMessageTask unreadTask;

    public Runnable pollRunnable = new Runnable() {
        public final void run() {
            // Below Oreo the runnable does nothing, and because only onPostExecute reposts it, no
            // polling cycle forms there.
            if (MainApplication.oreoOrLater) {
                // At most one fetch runs at a time: a still-running earlier task is cancelled
                // before the new one starts.
                if (unreadTask != null) {
                    if (unreadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        unreadTask.cancel(true);
                    }
                }
                unreadTask = new UnreadMessageTask();
                unreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    };

    public Runnable heartbeat = new Runnable() {
        public final void run() {
            // Removing first keeps a single pending heartbeat, so each run reschedules it 5000 ms
            // later instead of stacking copies.
            handler.removeCallbacks(heartbeat);
            handler.postDelayed(heartbeat, 5000);
        }
    };

    private SmsPoller() {
    }

    public static SmsPoller getInstance() {
        if (instance == null) {
            instance = new SmsPoller();
        }
        return instance;
    }

    final class UnreadMessageTask extends AsyncTask {
        private UnreadMessageTask() {
        }

        protected final Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            return new APIXMediaSMS().getUnReadMessages();
        }

        protected final void onPostExecute(Object result) {
            ReturnSMSElement returnSMSElement = (ReturnSMSElement) result;
            if (isCancelled()) {
                if (handler != null) {
                    handler.postDelayed(pollRunnable, 300000);
                }
                return;
            }
            // The next poll is queued before the messages are handled, so handling them does not
            // delay the schedule.
            if (handler != null) {
                handler.postDelayed(pollRunnable, 300000);
            }
            if (returnSMSElement != null && returnSMSElement.messages != null && !returnSMSElement.messages.isEmpty()) {
                for (ElementSMSInfo next : returnSMSElement.messages) {
                    // Type 1 shows the dialog and reports the id back; type 2 is sent to the
                    // handler as what 35 with the content as obj. Any other type, or a msgType
                    // other than 0, is skipped.
                    if (next.msgType == 0) {
                        if (next.type == 1) {
                            new MessageDialog(activity).show(next.title, next.content);
                            new PostMessageResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{next.id});
                        } else if (next.type == 2) {
                            Message message = new Message();
                            message.what = 35;
                            message.obj = next.content;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }
}
