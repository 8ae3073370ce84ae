/*
 * Shows the logged-in user's VOD play history in a five-column grid and lets the user mark entries
 * and delete them. onResume starts LoadHistoryTask on the first visit, or when the static
 * needsReload flag is set. That task keeps only entries with a name, stores them in contents and
 * builds a new PlayHistoryAdapter over them. The delete button puts the buttons and the adapter
 * into selection mode, and select-all toggles every entry. Confirm starts DeleteHistoryTask, which
 * calls the server and then removes the deleted entries from contents and the adapter's items.
 * Back leaves selection mode, and onDestroy cancels both tasks.
 */
package mn.ralvivo.tv.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public class MeActivityPlayHistory extends BaseActivity implements OnClickListener, OnFocusChangeListener, PlayHistoryAdapter.PlayHistoryListener {

    /**
     * Source list for the grid: LoadHistoryTask replaces it with the filtered server list, and
     * DeleteHistoryTask removes deleted entries from it before copying it into the adapter's
     * items.
     */
    private ArrayList<ElementContentInfo> contents = new ArrayList<>();
    private ATVVerticalGridView playHistoryGrid;
    private PlayHistoryAdapter adapter;
    private View rootView;
    private TextView confirmButton;
    private TextView deleteButton;
    private TextView selectAllButton;
    /**
     * Only one task of each kind is tracked; cancelHistoryTask and cancelDeleteTask clear these
     * fields before a new task is assigned.
     */
    private LoadHistoryTask historyTask = null;
    private DeleteHistoryTask deleteTask = null;
    private ImageView loadingImage;
    /**
     * Set in onCreate so the first onResume loads the list, and cleared when that load starts so
     * later resumes do not reload.
     */
    private boolean needsLoad = true;
    /**
     * Public and static, so it can be set from outside this class to force a reload on the next
     * onResume; it is reset to false when that reload starts.
     */
    public static boolean needsReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_me_playhistory);
        needsLoad = true;
        playHistoryGrid = (ATVVerticalGridView) findViewById(R.id.playhistory_container);
        playHistoryGrid.setNumColumns(5);
        loadingImage = (ImageView) findViewById(R.id.loading_imageview);
        // Theme 0 and theme 1 pick different loading animations; any other theme value keeps the
        // image from the layout.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }
        
        rootView = findViewById(R.id.rl_root);
        // The getInstance result is not used; the background is applied through the static method
        // on the next line.
        ThemeBackgroundUtil.getInstance();
        ThemeBackgroundUtil.applyThemeBackground(rootView);
        deleteButton = (TextView) findViewById(R.id.atv_playhistory_delete);
        ViewUtil.setFocusable(deleteButton, false);
        selectAllButton = (TextView) findViewById(R.id.atv_playhistory_all);
        confirmButton = (TextView) findViewById(R.id.atv_playhistory_delete_confrim);

        deleteButton.setOnFocusChangeListener(this);
        deleteButton.setOnClickListener(this);
        // The unfocused icon is drawn here so the button has an icon before it first gains or
        // loses focus.
        setDeleteIcon(false);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setOnFocusChangeListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setOnFocusChangeListener(this);
        ViewUtil.requestFocusSafely(playHistoryGrid);
    }

    /**
     * Удаление icon
     * 
     * @param focus
     */
    private void setDeleteIcon(boolean focus) {
        Drawable means;
        if (focus) {
            means = ContextCompat.getDrawable(this, R.mipmap.atv_history_delete_focus);
        } else {
            means = ContextCompat.getDrawable(this, R.mipmap.atv_history_delete_normal);

        }
        // setCompoundDrawables draws each drawable at its own bounds, unlike
        // setCompoundDrawablesWithIntrinsicBounds, so the icon is given a dp_24 square here before
        // it is attached.
        means.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_24), getResources().getDimensionPixelOffset(R.dimen.dp_24));
        deleteButton.setCompoundDrawables(means, null, null, null);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task cancelled while RUNNING gets onCancelled in place of onPostExecute, so its result
        // is not applied to this activity's views after destruction.
        cancelHistoryTask();
        cancelDeleteTask();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedSettings.getInstance();
        // Loads only for a logged-in user, and only when a first load or a requested reload is
        // pending. Both flags are cleared before the task starts, so the same request is not
        // repeated on the next resume.
        if (SharedSettings.isUserLoggedIn() && (needsLoad || needsReload)) {
            needsLoad = false;
            needsReload = false;
            // The grid stays hidden behind the loading animation until LoadHistoryTask has a
            // non-empty result to show.
            playHistoryGrid.setVisibility(View.GONE);
            AnimationUtil.startAnimation(loadingImage);

            // A load still running from an earlier resume is cancelled so its result cannot
            // replace the new one.
            cancelHistoryTask();
            historyTask = new LoadHistoryTask();
            // The thread pool executor lets this load run alongside a delete task, instead of
            // waiting behind it on AsyncTask's default serial executor.
            historyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // The search key opens the search screen, and the event is still passed to super so normal
        // key dispatch continues.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                ActivityLauncher.launchActivity(MeActivityPlayHistory.this,XMSearchActivity.class);
                break;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In selection mode, back leaves selection mode and shows the delete button again,
                // and returning true keeps the activity open. Otherwise it falls through to the
                // default back handling.
                if (adapter != null && adapter.selectionMode) {
                    setEditMode(false);
                    adapter.setSelectionMode(false, "payload");
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.atv_playhistory_delete:
            // Selection mode is entered only when the adapter has items, but focus moves to the
            // confirm button in both cases.
            if (adapter != null && adapter.getItemCount() > 0) {
                setEditMode(true);
                adapter.setSelectionMode(true, "payload");
            }
            confirmButton.requestFocus();
            break;
        case R.id.atv_playhistory_all:
            if (adapter != null && adapter.getItemCount() > 0) {
                // select everything unless everything is already selected (0 = selected, 1 = not selected)
                boolean hasUnselected = false;
                for (Map.Entry<Integer, Integer> entry : adapter.selectedMap.entrySet()) {
                    if (entry.getValue() == 1) {
                        hasUnselected = true;
                        break;
                    }
                }
                // If any entry is unselected, everything becomes selected (0); otherwise
                // everything is cleared (1). For example, {0,1,0} becomes {0,0,0}, and {0,0,0}
                // becomes {1,1,1}. Only entries present in selectedMap are checked, but every
                // index from 0 to items.size()-1 is written.
                int state = hasUnselected ? 0 : 1;
                for (int index = 0; index < adapter.items.size(); index++) {
                    adapter.selectedMap.put(index, state);
                }
                adapter.notifyItemRangeChanged(0, adapter.items.size(), "payload");
            }
            break;
        case R.id.atv_playhistory_delete_confrim:
            // Nothing happens with zero selected entries. When every item is selected, the
            // delete-all request is chosen: 3 of 3 selected passes true, while 2 of 3 passes false
            // and the ids are listed.
            if (adapter.getSelectedCount() > 0) {
                Logger.debug("MeActivityPlayHistory", "selectCount: " + adapter.getSelectedCount() + "==> Item: " + adapter.getItemCount());
                boolean deleteAll = false;
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    deleteAll = true;
                    deleteHistory(deleteAll);
                } else {
                    deleteHistory(deleteAll);
                }
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onRightFromRowEnd(final int position) {
        if (playHistoryGrid!= null) {
            // The scroll is posted to the grid's message queue, so it runs after the current
            // callback returns.
            playHistoryGrid.post(new Runnable() {            
                @Override
                public void run() {
                    playHistoryGrid.scrollToPosition(position);
                }
            });            
        }        
    }
    
    @Override
    public void onUpFromFirstRow() {
        // Moving up from the first row goes to the delete button when it is visible (normal mode),
        // or otherwise to the confirm button when that is visible (selection mode).
        if (deleteButton.getVisibility() == View.VISIBLE && deleteButton != null) {
            ViewUtil.requestFocusSafely(deleteButton);
        } else {
            if (confirmButton.getVisibility() == View.VISIBLE && confirmButton != null) {
                confirmButton.requestFocus();
            }
        }
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each of the three buttons swaps between the focused and normal oval backgrounds; the
        // delete button also swaps its icon through setDeleteIcon.
        switch (v.getId()) {
        case R.id.atv_playhistory_delete:
            if (hasFocus) {
                setDeleteIcon(hasFocus);
                deleteButton.setBackgroundResource(R.mipmap.atv_oval_btn_focus);
            } else {
                setDeleteIcon(false);
                deleteButton.setBackgroundResource(R.mipmap.atv_oval_btn_normal);
            }
            break;
        case R.id.atv_playhistory_all:
            if (hasFocus) {
                selectAllButton.setBackgroundResource(R.mipmap.atv_oval_btn_focus);
            } else {
                selectAllButton.setBackgroundResource(R.mipmap.atv_oval_btn_normal);
            }
            break;
        case R.id.atv_playhistory_delete_confrim:
            if (hasFocus) {
                confirmButton.setBackgroundResource(R.mipmap.atv_oval_btn_focus);
            } else {
                confirmButton.setBackgroundResource(R.mipmap.atv_oval_btn_normal);
            }
            break;
            
        default:
            break;
        }
    }

    /**
     * Засварлах горим
     * 
     * @param isEdit
     */
    private void setEditMode(boolean isEdit) {
        // The grid's children cannot take focus between this call and the matching one at the end,
        // while the buttons are shown and hidden.
        playHistoryGrid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Edit mode shows select-all and confirm in place of delete; leaving edit mode reverses
        // this.
        if (isEdit) {
            ViewUtil.hide(deleteButton);
            ViewUtil.show(selectAllButton);
            ViewUtil.show(confirmButton);
        } else {
            ViewUtil.show(deleteButton);
            ViewUtil.hide(selectAllButton);
            ViewUtil.hide(confirmButton);
        }
        playHistoryGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Түүх засах
     * 
     * @param deleteAll
     */
    private void deleteHistory(boolean deleteAll) {
        // The flag reaches doInBackground as params[0], and it decides between the delete-all
        // request and the id-list request.
        cancelDeleteTask();
        deleteTask = new DeleteHistoryTask();
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deleteAll);
    }

    private void cancelDeleteTask() {
        // Only a task in RUNNING status is cancelled, but the field is cleared in every case.
        if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteTask.cancel(true);
        }
        deleteTask = null;
    }

    /**
     * Ttyxee zasah task
     */
    final class DeleteHistoryTask extends AsyncTask<Boolean, Void, ReturnDefaultElement> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        boolean deleteAll;
        /**
         * Copy of the selection taken on the main thread before the background work starts.
         */
        Map<Integer, Integer> selected;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Because this is a HashMap copy, later changes to adapter.selectedMap do not change
            // which ids doInBackground sends.
            selected = new HashMap<>(adapter.selectedMap);
        }

        @Override
        protected ReturnDefaultElement doInBackground(Boolean... params) {
            APIXMediaRecord api = new APIXMediaRecord();
            deleteAll = params[0];
            if (deleteAll) {
                // A full selection sends a single delete-all request for the vod history and
                // builds no id list.
                return api.deleteAllPlayHistory("vod");
            } else {
                // comma-separated ids of the selected entries (0 = selected)
                String ids = "";
                for (Map.Entry<Integer, Integer> entry : selected.entrySet()) {
                    if (entry.getValue() == 0) {
                        String id = String.valueOf(adapter.items.get(entry.getKey()).contentId);
                        // The first id is taken as is and later ids are prefixed with a comma. For
                        // example, selected ids 12 and 40 give "12,40". The order follows the
                        // selectedMap iteration.
                        if (TextUtils.isEmpty(ids)) {
                            ids = id;
                            continue;
                        }
                        ids = ids + "," + id;
                    }
                }
                // The API result is returned as is; onPostExecute treats a null result or a
                // nonzero resultCode as failure.
                return api.deletePlayHistory("vod", ids);
            }
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement result) {
            // Only resultCode 0 counts as success. On failure, contents, the adapter and selection
            // mode are left unchanged.
            if (result != null && result.resultCode == 0) {
                // These static flags on MePage and MeActivityFavorites are set only after a
                // successful delete.
                MePage.historyStale = true;
                MeActivityFavorites.favoritesChanged = true;
                setEditMode(false);
                if (deleteAll) {
                    contents.clear();
                } else {
                    // Entries marked 0 are collected by position from adapter.items and then
                    // removed from contents with removeAll, which matches them by equals.
                    ArrayList<ElementContentInfo> removed = new ArrayList<>();
                    for (Map.Entry<Integer, Integer> entry : adapter.selectedMap.entrySet()) {
                        if (entry.getValue() == 0) {
                            removed.add(adapter.items.get(entry.getKey()));
                        }
                    }
                    Logger.debug("MeActivityPlayHistory", "remove: " + removed.size());
                    contents.removeAll(removed);
                }
                // Selection mode is cleared with a null payload before the item list is rebuilt.
                adapter.setSelectionMode(false, null);
                Logger.debug("MeActivityPlayHistory", "remove: " + contents.size());
                // contents is copied before adapter.items is cleared. This way the refill is
                // correct even if the adapter holds the same list object as contents.
                ArrayList<ElementContentInfo> copy = new ArrayList<>();
                copy.addAll(contents);
                adapter.items.clear();
                Logger.debug("MePlayHistoryAdapter", "list size:" + contents.size());
                Logger.debug("MePlayHistoryAdapter", "list size:" + copy.size());
                adapter.items.addAll(copy);
                // A full data-set change is signalled because the removed entries can sit at
                // scattered positions.
                adapter.notifyDataSetChanged();
            } else {
                super.onPostExecute(result);
            }
        }
    }

    final class LoadHistoryTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        @Override
        protected ReturnDefaultElement doInBackground(Void... params) {
            APIXMediaRecord api = new APIXMediaRecord();
            return api.getPlayHistorys("vod", 0, -1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Delete stays hidden while loading and is shown again only when the filtered result
            // is non-empty.
            deleteButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement result) {
            AnimationUtil.stopAnimation(loadingImage);
            // Results are skipped when handleErrorCode returns true for the result code. A null
            // result passes this check but fails the next one, so the grid stays hidden and gets
            // no adapter.
            if (result == null || !TokenCheckUtils.handleErrorCode(result.resultCode, MeActivityPlayHistory.this)) {
                if (result != null && result.contents != null && !result.contents.isEmpty()) {
                    playHistoryGrid.setVisibility(View.VISIBLE);
                    ArrayList<ElementContentInfo> tempContentInfos = new ArrayList<>();
                    // Entries whose name is null or empty are dropped; for example, names "A", "",
                    // "B" leave two entries. The filtered list is written back into
                    // result.contents, which then becomes contents.
                    for (ElementContentInfo elementContentInfo : result.contents) {
                        if (!TextUtils.isEmpty(elementContentInfo.name)) {
                            tempContentInfos.add(elementContentInfo);
                        }
                    }
                    result.contents.clear();
                    result.contents.addAll(tempContentInfos);
                    contents = result.contents;
                    // If every entry was dropped, the grid is already visible but gets no adapter,
                    // and delete stays hidden.
                    if (!contents.isEmpty()) {
                        deleteButton.setVisibility(View.VISIBLE);
                        // A new adapter is built on every load, with this activity as its listener
                        // for the grid-edge callbacks.
                        adapter = new PlayHistoryAdapter(MeActivityPlayHistory.this, contents);
                        adapter.listener = MeActivityPlayHistory.this;
                        playHistoryGrid.setAdapter(adapter);
                        ViewUtil.requestFocusSafely(playHistoryGrid);
                        super.onPostExecute(result);
                    }
                }
            }
        }
    }

    /**
     * Түүх горигтлох task зогсоож status шалгаж байгаад зогсооно
     */
    private void cancelHistoryTask() {
        // Follows the same rule as cancelDeleteTask: only a RUNNING task is cancelled, and the
        // field is always cleared.
        if (historyTask != null && historyTask.getStatus() == AsyncTask.Status.RUNNING) {
            historyTask.cancel(true);
        }
        historyTask = null;
    }
}
