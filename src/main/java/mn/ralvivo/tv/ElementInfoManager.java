/*
 * Holds server-provided configuration, link and help data and pushes selected values into
 * SharedSettings and other singletons. A lazily created singleton owns the public fields. Its
 * inner AsyncTasks query APIXMediaBase in the background, then in onPostExecute on the main thread
 * either copy the results into those fields or pass a nonzero resultCode, with the held activity,
 * to TokenCheckUtils. ConfigTask also starts DownloadThreads that save the English and Chinese
 * logo images to FileUtil paths, and getEnLogoPath and getZhLogoPath return those same paths.
 */
package mn.ralvivo.tv;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tellato.xmedia.acpi.APIXMediaBase;
import com.tellato.xmedia.elements.ElementConfigInfo;
import com.tellato.xmedia.elements.ElementHelpInfo;
import com.tellato.xmedia.elements.ElementLinkInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mn.ralvivo.tv.home.HomeHeadView;
import ralvivo.tv.live.ChannelDataManager;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.FileUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;

public final class ElementInfoManager {
    /**
     * Activity handed to TokenCheckUtils.handleErrorCode when a task reports a nonzero resultCode.
     */
    Activity activity;

    public ElementConfigInfo configInfo;
    public ArrayList<ElementHelpInfo> helpList;
    public ElementLinkInfo linkInfo;

    /**
     * Starts with an empty ElementConfigInfo so readers of configInfo find an object before
     * ConfigTask has finished.
     */
    private ElementInfoManager() {
        this.configInfo = new ElementConfigInfo();
    }

    private static ElementInfoManager instance;

    /**
     * Keys passed to FileUtil.getPath; the same keys name both the download target and the path
     * the getters return, so both point at one file.
     */
    private static String enLogoKey = "en_logo";
    private static String zhLogoKey = "zh_logo";

    public static String getEnLogoPath(){
        return FileUtil.getPath(enLogoKey);
    }

    public static String getZhLogoPath(){
        return FileUtil.getPath(zhLogoKey);
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ElementInfoManager getInstance() {
        if (instance == null) {
            instance = new ElementInfoManager();
        }

        return instance;
    }

    /**
     * Fetches system configuration through queryConfig in the background, then applies it on the
     * main thread.
     */
    final class ConfigTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] objects) {
            APIXMediaBase interface_api = new APIXMediaBase();
            return interface_api.queryConfig();
        }

        @Override
        public final void onPostExecute(Object object) {
            ReturnDefaultElement rtnElement = (ReturnDefaultElement) object;
            // On success, meaning resultCode 0 with sysInfo present, the reply replaces configInfo
            // and the live, VOD and player-limit durations are stored; a non-null reply with
            // another code goes to TokenCheckUtils and configInfo keeps its previous value.
            if (rtnElement != null && rtnElement.resultCode == 0
                    && rtnElement.sysInfo != null) {
                configInfo = rtnElement.sysInfo;
                SharedSettings.getInstance().setPLiveDuration(configInfo.pLiveDuration);
                SharedSettings.getInstance().setPVodDuration(configInfo.pVodDuration);
                SharedSettings.getInstance().setPlayerLimitDuration(rtnElement.sysInfo.playerLimitDuration);
            } else if (rtnElement != null) {
                TokenCheckUtils.handleErrorCode(rtnElement.resultCode, activity);
            }

            // A null configInfo is replaced with a fresh default; otherwise the LP times, DP
            // duration and standby duration are saved.
            if (configInfo == null) {
                configInfo = new ElementConfigInfo();
            } else {
                SharedSettings.getInstance().setLPStartTime(configInfo.LPStartTime);
                SharedSettings.getInstance().setLPEndTime(configInfo.LPEndTime);

                // The server sends minutes; stored as seconds
                if (rtnElement != null && configInfo == rtnElement.sysInfo
                        && !TextUtils.isEmpty(configInfo.DPDuration)) {
                    String minStr = configInfo.DPDuration;
                    int min = Integer.parseInt(minStr) * 60;
                    minStr = Integer.toString(min);
                    configInfo.DPDuration = minStr;
                }

                SharedSettings.getInstance().setDPDuration(configInfo.DPDuration);
                SharedSettings.getInstance().setStandbyDuration(configInfo.StandbyDuration);
            }

            SharedSettings.getInstance().setDeviceNumber(configInfo.deviceLimitNumber);

            // cacheTime is read as seconds and, when nonzero, becomes ChannelDataManager's refresh
            // interval in milliseconds, e.g. "120" gives 120000; zero leaves the existing
            // interval.
            ChannelDataManager CD = ChannelDataManager.getInstance();
            String ctmp = configInfo.cacheTime;
            int cacheSeconds = Integer.parseInt(ctmp);
            if (cacheSeconds != 0) {
                CD.refreshIntervalMillis = cacheSeconds * 1000;
            }

            // The timeout monitor reloads its schedule only after the settings above have been
            // written.
            PlayTimeoutMonitor TM = PlayTimeoutMonitor.getInstance();
            TM.loadSchedule();

            // HomeHeadView gets the logo URLs at once, and each non-empty URL is also downloaded
            // on its own thread to its key's local path.
            HomeHeadView.loadLogo(configInfo.en_logo, configInfo.zh_logo);

            if(!configInfo.en_logo.isEmpty())
                new DownloadThread(configInfo.en_logo, FileUtil.getPath(enLogoKey)).start();
            if(!configInfo.zh_logo.isEmpty())
                new DownloadThread(configInfo.zh_logo, FileUtil.getPath(zhLogoKey)).start();

        }
    }


    /**
     * Thread that runs downloadFile for one URL and destination; the boolean result is discarded.
     */
    final class DownloadThread extends Thread {
        private String url = "";
        private String path = "";
        public DownloadThread(String UR, String PA){
            url = UR;
            path = PA;
        }

        @Override
        public final void run() {
            downloadFile(url, path);
            super.run();
        }
    }

    /**
     * Sends a GET with a 10 s connect timeout and a 30 s read timeout, and returns true only for a
     * 200 or 206 response whose body has been fully copied. Malformed URLs and I/O errors are
     * printed and yield false, and an opened connection is disconnected in finally.
     */
    private static boolean downloadFile(String url, String path) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-Agent", "NetFox");
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            if (!(responseCode == 206 || responseCode == 200)) {
                return false;
            }
            File file = new File(path);
            // An earlier file at the path is deleted and recreated empty, so the download replaces
            // it rather than appending.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // setReadable(true, true) grants read permission to the owner only.
            file.setReadable(true, true);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 InputStream inputStream = httpURLConnection.getInputStream()) {
                // Copies in 64 KiB chunks until read returns -1; try-with-resources closes both
                // streams before true is returned.
                byte[] buffer = new byte[65536];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Fetches service links and stores the terms, privacy, feedback and contact entries in
     * SharedSettings; on failure linkInfo keeps its earlier value.
     */
    final class LinkTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] pa) {
            APIXMediaBase interface_api = new APIXMediaBase();
            return interface_api.getLinkInfo();
        }

        @Override
        protected final void onPostExecute(Object paramObject) {
            ReturnDefaultElement adElement = (ReturnDefaultElement) paramObject;
            if (adElement != null && adElement.resultCode == 0
                    && adElement.linkInfo != null) {
                linkInfo = adElement.linkInfo;
                SharedSettings.getInstance().setTerms(linkInfo.termsOfService);
                SharedSettings.getInstance().setPrivacy(linkInfo.privacyRules);
                SharedSettings.getInstance().setFeedback(linkInfo.feedbackUrl);
                SharedSettings.getInstance().setContactUs(linkInfo.contactUs);
            } else if (adElement != null) {
                TokenCheckUtils.handleErrorCode(adElement.resultCode, activity);
            }
            super.onPostExecute(adElement);
        }
    }

    /**
     * Fetches help entries and replaces helpList on success; helpList stays null until the first
     * successful reply.
     */
    final class HelpTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] pa) {
            APIXMediaBase av = new APIXMediaBase();
            return av.getHelpLinks();
        }

        @Override
        protected final void onPostExecute(Object paramObject) {
            ReturnDefaultElement adElement = (ReturnDefaultElement) paramObject;
            if (adElement != null
                    && adElement.resultCode == 0
                    && adElement.help != null) {
                ElementInfoManager.this.helpList = adElement.help;
            } else if (adElement != null) {
                TokenCheckUtils.handleErrorCode(adElement.resultCode, activity);
            }
            super.onPostExecute(paramObject);
        }
    }

}
