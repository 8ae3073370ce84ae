/*
 * Shows the detail screen for one VOD item, chosen by the "contentId" intent extra, and builds the
 * rows of a vertical grid from a chain of background requests. onCreate starts DetailTask. Its
 * result fills the detail, episode, trailer, clip and screenshot rows, creates the adapter and
 * starts BannerTask. BannerTask may insert an ad row at index 1, then starts SimilarContentTask
 * unless cancelled or stopped by a token error. SimilarContentTask appends the similar-contents
 * row. The shared items list and adapter only change in onPostExecute, which runs on the main
 * thread. onResume gates the screen behind sign-in and, once contentInfo has loaded, a parental
 * lock.
 */
package mn.ralvivo.tv.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.ADApi;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnADElement;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.dialog.ConfirmDialog;
import mn.ralvivo.tv.dialog.ParentalLockDialog;
import mn.ralvivo.tv.dialog.VodBriefDialog;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.view.ATVVerticalGridView;
import mn.ralvivo.tv.vod.ads.AdReportTask;
import mn.ralvivo.tv.vod.detail.ActivityStack;
import mn.ralvivo.tv.vod.detail.DetailAdapter;

/**
 * Each instance adds itself to the shared ActivityStack in onCreate and removes itself in
 * onDestroy, so the back key can finish every stacked detail page at once.
 */
public class ATVVodDetailActivity extends BaseActivity {

    private ImageView background;
    private ImageView backgroundShadow;
    private LinearLayout loadLayout;
    private ImageView loadImage;
    private ATVVerticalGridView gridView;

    /**
     * Holds this activity as the Context for dialogs, launchers and image loading, including
     * inside the anonymous callbacks below.
     */
    Activity activity;
    private VodBriefDialog loadingDialog;
    private ImageView lockShadow;
    private ToastHelper toastView;
    private String contentId;
    private ArrayList<ListItem> items;
    private DetailAdapter adapter;
    private ParentalLockDialog parentLockDialog;
    private ConfirmDialog signInDialog;
    private DetailTask detailTask;
    private SimilarContentTask similarTask;
    private BannerTask bannerTask;
    private BottomBannerTask bottomBannerTask;
    private AdReportTask adTrackTask;
    /**
     * Stays null until DetailTask gets a result code of 0 with content info; checkParentLock
     * treats null as unlocked and hides the lock shadow.
     */
    private ElementContentInfo contentInfo;
    /**
     * Set once the PIN dialog reports a PIN entry, so later onResume calls on this instance do not
     * show the lock dialog again.
     */
    private boolean passwordVerified = false;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == 25) {
                toastView.show((String) message.obj);
            } else if (message.what == 34) {
                if (loadingDialog.dialog != null && !loadingDialog.dialog.isShowing()) {
                    loadingDialog.dialog.show();
                }
            }
        }
    };

    /**
     * Row types as built here: 0 detail, 1 episode list, 2 similar contents, 3 banner ad, 4
     * trailer list, 5 clips, 6 screenshots.
     */
    public static final class ListItem {
        public int type;
        public String contentId;
        public ReturnDefaultElement defaultElement;
        public ReturnADElement adElement;

        public ListItem(int type, String contentId, ReturnDefaultElement defaultElement) {
            this.type = type;
            this.contentId = contentId;
            this.defaultElement = defaultElement;
        }

        /**
         * Ad rows keep the given ad space code in the contentId field and always use type 3.
         */
        public ListItem(String adSpaceCode, ReturnADElement adElement) {
            this.type = 3;
            this.contentId = adSpaceCode;
            this.adElement = adElement;
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only ACTION_UP events pass straight through without any action, so search and back act
        // on key-down and the event still goes to the default handling afterwards.
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityLauncher.launchActivity(activity, XMSearchActivity.class);
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the loading dialog is visible, back gets only the default handling and the
            // stacked pages stay open.
            if (loadingDialog.dialog != null && loadingDialog.dialog.isShowing()) {
                return super.dispatchKeyEvent(event);
            } else {
                // close every stacked detail page
                ActivityStack stack = ActivityStack.getInstance();
                // finish() only schedules destruction, so the onDestroy removals happen after this
                // loop; clearing the list here empties it at once.
                for (Activity stacked : stack.activities) {
                    stacked.finish();
                }
                stack.activities.clear();
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_atv_vod_detail);
        activity = this;

        background = (ImageView) findViewById(R.id.atv_vod_detail_bg);
        backgroundShadow = (ImageView) findViewById(R.id.atv_vod_detail_bg_shadow);
        loadLayout = (LinearLayout) findViewById(R.id.atv_vod_detail_load_layout);
        gridView = (ATVVerticalGridView) findViewById(R.id.atv_vod_detail_gridview);

        loadingDialog = new VodBriefDialog(activity);

        loadImage = (ImageView) findViewById(R.id.atv_vod_detail_load_image);
        // Theme values 0 and 1 choose the loading animation; any other value keeps the image set
        // in the layout.
        if (ThemeStyle.theme == 0) {
            loadImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadImage.setImageResource(R.drawable.animation_loading_red);
        }
        // The loading indicator stays until a task's onPostExecute hides it.
        ViewUtil.show(loadLayout);
        AnimationUtil.startAnimation(loadImage);

        getIntent().getBooleanExtra("recomandActivity", false);

        ActivityStack.getInstance().activities.add(this);
        toastView = new ToastHelper(findViewById(R.id.atv_vod_detail_toast));

        // get contentId
        Intent intent = getIntent();
        // Can be null if the extra is missing; the value goes unchanged into both the detail and
        // similar-content queries.
        contentId = intent.getStringExtra("contentId");

        items = new ArrayList<>();

        // request content detail & similar contents
        cancelTask(detailTask);
        detailTask = new DetailTask();
        // THREAD_POOL_EXECUTOR lets the tasks run in parallel instead of queuing on AsyncTask's
        // serial default executor.
        detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        lockShadow = (ImageView) findViewById(R.id.atv_vod_detail_lock_shadow);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().activities.remove(this);
        // cancelTask only cancels tasks in the RUNNING state; pending or finished tasks are left
        // alone.
        cancelTask(detailTask);
        cancelTask(similarTask);
        cancelTask(bannerTask);
        cancelTask(bottomBannerTask);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // check is user logged in?
        if (!SharedSettings.getInstance().isUserLoggedIn()) {
            ViewUtil.show(lockShadow);
            if (signInDialog == null) {
                signInDialog = new ConfirmDialog(activity, false, new LifecycleCallback() {
                    @Override
                    public void onResume() {}
                    @Override
                    public void onPause() {
                        ActivityLauncher.openSignIn(activity);
                    }
                    @Override
                    public void onDestroy() {
                        activity.finish();
                    }
                });
            }
            signInDialog.show(activity.getString(R.string.vod_play_not_signin),
                    activity.getString(R.string.login_sign_in), activity.getString(R.string.dialog_cancel));
            return;
        }

        checkParentLock();
    }


    /**
     * Checks run in this order: content not loaded yet, then sign-in dialog still showing, then
     * parental lock. Each earlier case stops the later ones.
     */
    private void checkParentLock() {
        if (contentInfo == null) {
            ViewUtil.hide(lockShadow);
            return;
        }
        // While the sign-in dialog is visible, the lock shadow is left exactly as onResume set it.
        if (signInDialog != null && signInDialog.isShowing()) return;
        /*  if PC status , check Parent lock status  */
        if (contentInfo.isParentLock.equals("Y") && !passwordVerified)
            if (SharedSettings.getInstance().isUserPcStatus()) {
                ViewUtil.show(lockShadow);
                if (parentLockDialog == null) {
                    parentLockDialog = new ParentalLockDialog(activity);
                    // A PIN entry hides the shadow and marks this page verified, a wrong PIN
                    // changes nothing, and cancelling the dialog finishes the page.
                    parentLockDialog.listener = new ParentalLockDialog.ParentalLockListener() {
                        @Override
                        public void onPinEntered(String pin) {
                            ViewUtil.hide(lockShadow);
                            passwordVerified = true;
                        }
                        @Override
                        public void onWrongPin() {}
                        @Override
                        public void onCancel() {
                            activity.finish();
                        }
                    };
                }
                parentLockDialog.show();
                return;
            }

        ViewUtil.hide(lockShadow);
    }

    final class DetailTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        @Override
        protected ReturnDefaultElement doInBackground(Void... voids) {
            // Checked once before the network call; a cancel after this point does not stop the
            // query.
            if (isCancelled()) {
                return null;
            }
            APIXMediaVod apiXMediaVod = new APIXMediaVod();
            ReturnDefaultElement defaultElement = apiXMediaVod.queryContentDetailInfo(contentId);
            return defaultElement;
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement defaultElement) {
            if (isCancelled()) {
                ViewUtil.hide(loadLayout);
                AnimationUtil.stopAnimation(loadImage);
                return;
            }
            ViewUtil.hide(loadLayout);
            AnimationUtil.stopAnimation(loadImage);
            // A null result leaves the grid empty, and no banner or similar-content request is
            // made.
            if (defaultElement == null) {
                return;
            }

            // When handleErrorCode reports it handled the code, the rows are not built and the
            // request chain stops here.
            if (TokenCheckUtils.handleErrorCode(defaultElement.resultCode,activity)) return;

            // A non-zero result code or missing content info also ends the chain, so neither ads
            // nor similar contents are requested.
            if (defaultElement.resultCode == 0) {

                if (defaultElement.contentInfo != null) {
                    contentInfo = defaultElement.contentInfo;
                    // Called as soon as content info arrives, because onResume may have run before
                    // the detail loaded and found nothing to check.
                    checkParentLock();
                    // Rows start from an empty list so the detail row is always index 0. For an
                    // item with episodes, trailers, clips and screenshots the list becomes
                    // [detail, episodes, trailers, clips, screenshots].
                    items.clear();
                    // add detail
                    items.add(new ListItem(0, contentId, defaultElement));
                    if (defaultElement.contentInfo.episodes != null && defaultElement.contentInfo.episodes.size() > 0) { // add episode list
                        items.add(new ListItem(1, contentId, defaultElement));
                    }
                    if (defaultElement.contentInfo.trailers != null && defaultElement.contentInfo.trailers.size() > 0) { // add trailer list
                        items.add(new ListItem(4, contentId, defaultElement));
                    }
                    if (defaultElement.contentInfo.titbits != null && defaultElement.contentInfo.titbits.size() > 0) { // add clip list
                        items.add(new ListItem(5, contentId, defaultElement));
                    }
                    if (defaultElement.contentInfo.screenShot != null && defaultElement.contentInfo.screenShot.size() > 0) { // add screenshot list
                        items.add(new ListItem(6, contentId, defaultElement));
                    }
                    // hide load icon
                    ViewUtil.hide(loadLayout);
                    AnimationUtil.stopAnimation(loadImage);
                    // set detail
                    ImageLoader.getInstance().loadImageNoPlaceholder(background, items.get(0).defaultElement.contentInfo.background, activity);
                    ViewUtil.show(backgroundShadow);
                    // A fresh adapter is built over the shared items list, and the loading dialog
                    // is handed to it as its host.
                    gridView.removeAllViews();
                    adapter = new DetailAdapter(activity, ATVVodDetailActivity.this, messageHandler);
                    adapter.setItems(items);
                    adapter.host = loadingDialog;
                    gridView.setAdapter(adapter);

                    // request ads
                    cancelTask(bannerTask);
                    bannerTask = new BannerTask();
                    bannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    super.onPostExecute(defaultElement);
                }
            }
        }
    }

    final class BannerTask extends AsyncTask<Void, Void, ReturnADElement> {
        @Override
        protected ReturnADElement doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            ADApi adApi = new ADApi();
            // Queries the "Banner" ad space.
            ReturnADElement adElement = adApi.queryAdsByAdsense("Banner");
            return adElement;
        }

        @Override
        protected void onPostExecute(ReturnADElement adElement) {
            if (isCancelled()) {
                ViewUtil.hide(loadLayout);
                AnimationUtil.stopAnimation(loadImage);
                return;
            }
            // A null ad result still continues the chain with the similar-content request, so the
            // page does not depend on ads loading.
            if (adElement == null) {
                cancelTask(similarTask);
                similarTask = new SimilarContentTask();
                similarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                return;
            }

            if (TokenCheckUtils.handleErrorCode(adElement.resultCode,activity)) return;
            
            // An ad row is added only for result code 0 with at least one material; only the first
            // material is reported.
            if (adElement.resultCode == 0 && adElement.adDetail != null && adElement.adDetail.materials!= null &&adElement.adDetail.materials.size() > 0) {
                cancelTask(adTrackTask);
                // Reports the ad with its ad id, first material id and schedule id, the literal
                // "ok", and the current user token.
                adTrackTask = new AdReportTask(adElement.adDetail.adId, adElement.adDetail.materials.get(0).materialId, adElement.adDetail.scheduleId, "", "ok", "", "", "", SharedSettings.getInstance().getUserToken());
                adTrackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Inserts at index 1, right after the detail row. For example, [detail, episodes]
                // becomes [detail, ad, episodes], and notifyItemInserted(1) moves the existing
                // rows down by one.
                items.add(1, new ListItem(contentId, adElement));
                adapter.setItems(items);
                adapter.notifyItemInserted(1);

                // request similar program contents
                cancelTask(similarTask);
                similarTask = new SimilarContentTask();
                similarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                super.onPostExecute(adElement);
            } else {
                // request similar program contents
                cancelTask(similarTask);
                similarTask = new SimilarContentTask();
                similarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    final class BottomBannerTask extends AsyncTask<Void, Void, ReturnADElement> {
        @Override
        protected ReturnADElement doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            ADApi adApi = new ADApi();
            // Same flow as BannerTask's query, but for the "BottomBanner" ad space.
            ReturnADElement adElement = adApi.queryAdsByAdsense("BottomBanner");
            return adElement;
        }

        @Override
        protected void onPostExecute(ReturnADElement adElement) {
            if (isCancelled()) {
                return;
            }
            throw new NullPointerException();
        }
    }

    final class SimilarContentTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        @Override
        protected ReturnDefaultElement doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            APIXMediaVod api = new APIXMediaVod();
            // The similar-content query uses the same contentId as the detail query.
            ReturnDefaultElement result = api.querySimilarContentList(contentId, 10, 0);
            return result;
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement result) {
            // Hides the loader before the cancel and null checks, so the indicator is cleared even
            // when no row is added.
            ViewUtil.hide(loadLayout);
            AnimationUtil.stopAnimation(loadImage);
            if (isCancelled() || result == null) {
                return;
            }

            if (TokenCheckUtils.handleErrorCode(result.resultCode,activity)) return;
            
            // The similar row is appended only for a non-empty list and always goes last, after
            // the media rows and any ad row.
            if (result.contents != null && !result.contents.isEmpty()) {
                items.add(new ListItem(2, contentId, result));
                // The adapter's count is read before setItems, giving the position where the new
                // row starts and, with the new size, how many rows were inserted.
                int count = adapter.getItemCount();
                adapter.setItems(items);
                adapter.notifyItemRangeInserted(count, items.size() - count);
                super.onPostExecute(result);
            }
        }
    }

    /**
     * A null task is ignored. cancel(true) may interrupt the worker thread, and after a cancel
     * AsyncTask calls onCancelled instead of onPostExecute.
     */
    private static void cancelTask(AsyncTask asyncTask) {
        if (asyncTask == null) return;
        if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTask.cancel(true);
        }
    }
}
