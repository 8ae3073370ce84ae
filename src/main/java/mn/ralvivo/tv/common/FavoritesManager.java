/*
 * Keeps the logged-in user's "vod" favorites in one shared in-memory list and reloads them from
 * the media record API on demand. refresh clears the list, cancels any loader still running and
 * starts a new AsyncTask. The task fetches in the background, then on the main thread copies the
 * results in and may notify changeListener. Readers see an empty list between a refresh and the
 * end of its load.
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

public final class FavoritesManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FavoritesManager instance;

    // Хадгалсан list
    public ArrayList<ElementContentInfo> favorites = new ArrayList<>();
    private FavoritesLoader loader;

    // Хадгалсан list refresh бол шатаах.
    public ActionCallback changeListener;

    public static FavoritesManager getInstance() {
        if (instance == null) {
            instance = new FavoritesManager();
        }
        return instance;
    }

    private FavoritesManager() {
    }


    /**
     * Replaces the list's contents, not the reference, so code holding favorites keeps seeing
     * current data; null just empties it.
     */
    public final void setFavorites(ArrayList<ElementContentInfo> favoriteList) {
        favorites.clear();
        if (favoriteList != null) {
            favorites.addAll(favoriteList);
        }
    }

    /**
     * Skipped entirely when no user is logged in, which leaves the current list untouched.
     */
    public final void refresh() {
        // Нэвтэрсэн эсэхийг шалгах
        if (!SharedSettings.getInstance().isUserLoggedIn()) {
            return;
        }

        // Хадгалсан list-ийг refresh хийх
        favorites.clear();
        // Cancels a still-running load so its result cannot overwrite the new one; a cancelled
        // AsyncTask calls onCancelled instead of onPostExecute.
        if (loader != null && loader.getStatus() == AsyncTask.Status.RUNNING) {
            loader.cancel(true);
        }

        loader = new FavoritesLoader();
        // Each refresh passes a newly created cached thread pool as the executor.
        loader.executeOnExecutor(Executors.newCachedThreadPool());
    }

    // Хадгалсан асинхрон
    final class FavoritesLoader extends AsyncTask {

        private FavoritesLoader() {
        }

        // Ард асинхрон ажиллана
        @Override
        protected final Object doInBackground(Object[] args) {
            return new APIXMediaRecord().getFavorites("vod", 0, 20);
        }

        // Дууссан үед дуудагдана.
        @Override
        protected final void onPostExecute(Object o) {
            // Ирсэн өгөгдөл
            ReturnDefaultElement defaultElement = (ReturnDefaultElement) o;

            // A null reply leaves the list that refresh emptied and fires no callback.
            if (defaultElement == null) {
                return;
            }

            // Any non-zero resultCode is ignored the same way: the list stays empty and the
            // listener is not called.
            if (defaultElement.resultCode == 0) {
                // Ирсэн contents шалгах;
                if (defaultElement.contents != null && !defaultElement.contents.isEmpty()) {
                    // Ирсэн элемент list-ийг оноох
                    setFavorites(defaultElement.contents);

                    // The listener fires only while MePage.historyStale is set; otherwise the list
                    // is updated silently and readers must check it themselves.
                    if (MePage.historyStale && changeListener != null) {
                        changeListener.onAction();
                    }

                    super.onPostExecute(defaultElement);
                    return;
                }

                // Хоосон бол
                if (MePage.historyStale && changeListener != null) {
                    // On an empty reply, the list that refresh already cleared is cleared again
                    // and the listener is told, again only while historyStale is set.
                    setFavorites(null);
                    changeListener.onAction();
                }
            }
        }
    }
}
