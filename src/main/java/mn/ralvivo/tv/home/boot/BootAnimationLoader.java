/*
 * Fetches the boot animation descriptor and caches its image for the next boot. BootView sets
 * playUrl to the URL it already has cached, then creates and runs an AnimationQueryTask. On the UI
 * thread, the result does one of three things: it clears the stored boot_img value, rewrites it
 * when the URL is unchanged, or starts a DownloadThread. The stored value is the duration followed
 * directly by the URL, which is the single-part form BootView parses. The cached file is named by
 * the MD5 of the URL under FileUtil's cache path, which is how BootView finds it again.
 */
package mn.ralvivo.tv.home.boot;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tellato.xmedia.acpi.APIXMediaBase;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.alnora.crypto.keys.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import mn.ralvivo.tv.common.Analytics;
import mn.ralvivo.tv.util.FileUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;

public class BootAnimationLoader {
    private final static String TAG = "c";
    private Activity activity;
    AnimationQueryTask queryTask;
    /**
     * The URL already cached, set by BootView before each query and compared with the server's URL
     * to decide whether to download.
     */
    String playUrl = "";

    public BootAnimationLoader(Activity activity) {
        this.activity = activity;
    }

    final class AnimationQueryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // A task cancelled before it starts returns null without calling the API.
            if (isCancelled()) {
                return null;
            }
            APIXMediaBase api = new APIXMediaBase();
            return api.queryStartAnnimation();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            ReturnDefaultElement resultElement = (ReturnDefaultElement) result;

            // A result that arrives after cancel is dropped, so only a task that was not cancelled
            // writes boot_img.
            if (!isCancelled()) {
                if (resultElement != null && resultElement.resultCode == 0 && resultElement.animation != null) {
                    Logger.debug(TAG, "mBootPlayUrl:" + playUrl);
                    Logger.debug(TAG, "animation.url:" + resultElement.animation.url);
                    Logger.debug(TAG, "animation.duration:" + resultElement.animation.duration);
                    // An empty URL means there is no boot image, so the stored value is cleared.
                    if (TextUtils.isEmpty(resultElement.animation.url)) {
                        Analytics.init();
                        Analytics.put("boot_img", "");
                        return;
                    }
                    // Negative durations are clamped to 0 before they become part of the stored
                    // value.
                    if (resultElement.animation.duration <= 0) {
                        resultElement.animation.duration = 0;
                    }
                    // Same URL as the cached one: only the value is rewritten, without a new
                    // download. Duration 5 is stored as 5 followed directly by the URL.
                    if (playUrl.equals(resultElement.animation.url)) {
                        Analytics.init();
                        Analytics.put("boot_img", resultElement.animation.duration + resultElement.animation.url);
                    } else {
                        new DownloadThread(resultElement).start();
                    }
                } else {
                    Analytics.init();
                    Analytics.put("boot_img", "");
                    if (resultElement != null) {
                        // A non-zero code is passed to TokenCheckUtils with the activity; a null
                        // result only clears the value.
                        TokenCheckUtils.handleErrorCode(resultElement.resultCode, activity);
                    }
                }
            }
        }
    }


    final class DownloadThread extends Thread {
        private ReturnDefaultElement element;
        private String url;
        private String localPath;

        public DownloadThread(ReturnDefaultElement element) {
            this.element = element;
            this.url = element.animation.url;
            // The MD5 of the URL is used as the cache file name; BootView derives the same name to
            // find the file.
            this.localPath = Md5Util.md5(url);
        }

        @Override
        public void run() {
            super.run();
            HttpURLConnection conn = null;
            try {
                URL downloadUrl = new URL(url);
                conn = (HttpURLConnection) downloadUrl
                        .openConnection();

                // Ten-second connect and read timeouts keep a stalled server from holding this
                // thread without end.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("User-Agent", "NetFox");
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();

                String savePath = FileUtil.getCachePath(localPath);
                Logger.debug(TAG, "downloadUrl:" + url);
                Logger.debug(TAG, "savePath:" + savePath);
                // Only a 200 response is saved. Any other code falls through to disconnect without
                // touching boot_img, so the previous value stays.
                if (conn.getResponseCode() == 200) {
                    InputStream in = conn.getInputStream();
                    boolean done = false;
                    // Both streams close when the block exits. If the copy fails part way, done
                    // stays false and the partial file is deleted before the IOException reaches
                    // the catch below.
                    try (in; FileOutputStream out = new FileOutputStream(savePath)) {
                        byte[] buf = new byte[1024];
                        int size = 0;
                        while ((size = in.read(buf, 0, 1024)) != -1) {
                            out.write(buf, 0, size);
                            out.flush();
                        }
                        done = true;
                    } finally {
                        if (!done) {
                            new File(savePath).delete();
                        }
                    }
                    conn.disconnect();
                    // boot_img is written only once the whole file is on disk.
                    Analytics.init();
                    Analytics.put("boot_img", element.animation.duration + element.animation.url);
                    return;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
