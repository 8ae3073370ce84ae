/*
 * Holds the logged-in user's recent "vod" play history in one shared list and reloads it through
 * the media record API. refresh empties the list, cancels a load still in progress and starts a
 * new AsyncTask. That task fetches in the background, then on the main thread fills the list and
 * may call changeListener. clear empties the list without fetching.
 */
package mn.ralvivo.tv.common;

import android.os.AsyncTask;

import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import mn.ralvivo.tv.callback.ActionCallback;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.Logger;

public final class PlayHistoryManager {

    private static PlayHistoryManager instance;

    // Харсан list
    public ArrayList<ElementContentInfo> items = new ArrayList<>();
    private HistoryLoader loader;

    // Харсан list refresh бол шатаах.
    public ActionCallback changeListener;

    /**
     * Created on first use and shared afterwards.
     */
    public static PlayHistoryManager getInstance() {
        if (instance == null) {
            instance = new PlayHistoryManager();
        }
        return instance;
    }

    private PlayHistoryManager() {
    }

    public final void clear() {
        Logger.debug("PlayHistoryUtil", "cleanData");
        items.clear();
    }

    /**
     * When no user is logged in, this does nothing, not even clearing, so the list keeps whatever
     * it held.
     */
    public final void refresh() {
        // Нэвтэрсэн эсэхийг шалгах
        if (!SharedSettings.getInstance().isUserLoggedIn()) {
            return;
        }

        // Сүүлд үзсэн бичлэг.
        items.clear();
        // Cancelling keeps an older reply from landing after a newer refresh; the cancelled task
        // gets onCancelled, not onPostExecute.
        if (loader != null && loader.getStatus() == AsyncTask.Status.RUNNING) {
            loader.cancel(true);
        }

        loader = new HistoryLoader();
        // A new cached thread pool is created for every refresh.
        loader.executeOnExecutor(Executors.newCachedThreadPool());
    }

    // Харсан асинхрон
    final class HistoryLoader extends AsyncTask {

        private HistoryLoader() {
        }

        // Ард асинхрон ажиллана
        @Override
        protected final Object doInBackground(Object[] args) {
            return new APIXMediaRecord().getPlayHistorys("vod", 0, 20);
        }

        // Дууссан үед дуудагдана.
        @Override
        protected final void onPostExecute(Object o) {
            // Ирсэн өгөгдөл
            ReturnDefaultElement defaultElement = (ReturnDefaultElement) o;

            // A null reply leaves the list empty and notifies no one.
            if (defaultElement == null) {
                return;
            }

            // A non-zero resultCode leaves the cleared list as it is and skips the listener.
            if (defaultElement.resultCode == 0) {
                // Ирсэн contents шалгах;
                if (defaultElement.contents != null && !defaultElement.contents.isEmpty()) {
                    // Ирсэн элемент list-ийг оноох
                    items.clear();
                    if (defaultElement.contents != null) {
                        items.addAll(defaultElement.contents);
                    }

                    // Notification needs both MePage.historyStale and a registered listener;
                    // without both, the new list is stored silently.
                    if (MePage.historyStale && changeListener != null) {
                        changeListener.onAction();
                    }

                    super.onPostExecute(defaultElement);
                    return;
                }

                // Хоосон бол
                items.clear();
                // An empty reply empties the list even when the listener is not called, unlike
                // FavoritesManager, which clears only inside its notify branch.
                if (MePage.historyStale && changeListener != null) {
                    changeListener.onAction();
                }
            }
        }
    }
}
