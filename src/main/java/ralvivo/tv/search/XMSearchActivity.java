/*
 * Runs a TV search screen whose grid starts with one spare row; result groups for movies, channels
 * and apps are placed after it. Text reaches the search box from the adapter's keyboard callback,
 * remote digit and delete keys, and speech results. Keyboard input is debounced through handler
 * message 1, and each search runs a SearchTask, which cancels the previous task if it is still
 * running. The task queries the remote VOD search on a worker thread, then on the UI thread
 * matches local channels and launcher apps against the same keyword. onSectionReady must run
 * before key handling, because it sets searchEditText and searchBoxView.
 */
package ralvivo.tv.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaGlobalSearch;
import com.tellato.xmedia.elements.ElementGlobalContentsInfo;
import com.tellato.xmedia.elements.ReturnGlobalSearchElement;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.common.FontUtil;
import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import ralvivo.tv.live.ChannelRepository;
import mn.ralvivo.tv.receiver.XMHomeEventReceiver;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.PinyinUtil;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public class XMSearchActivity
    extends BaseActivity
    implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
    SearchResultAdapter.SectionListener {

  /**
   * context holds the application context, used for strings, colours and the package manager, and
   * activity holds this screen for the adapter and token error handling.
   */
  private Context context;
  private Activity activity;

  private ATVVerticalGridView gridView;
  private SearchResultAdapter adapter;

  private EditText searchEditText;

  private ImageView loadingImage;
  private TextView noDataText;

  private View rootLayout;

  private ImageView voiceIcon, voiceListeningIcon;
  private View voiceLayout;

  private ToastHelper toast;

  private SpeechRecognizer speechRecognizer;

  /**
   * Holds the most recent search; startSearch cancels it if it is still running, and onDestroy
   * cancels it.
   */
  private SearchTask searchTask;

  /**
   * Set only after a result passes the error-code check; onSectionReady puts it back in the box
   * when the keyboard row is bound again.
   */
  private String lastKeyword;

  private View searchBoxView;

  /**
   * KEYCODE_BACK has no break, so it scrolls the grid to the top and then runs the UP branch too:
   * both keys give focus to adapter.focusLast() and are consumed.
   */
  private KeyCallback gridKeyListener = new KeyCallback() {

    @Override
    public boolean onKeyEvent(View v, int keyCode) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
          gridView.scrollToPosition(0);
        case KeyEvent.KEYCODE_DPAD_UP:
          adapter.focusLast();
          return true;
      }
      return false;
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          break;
        case 1:
          CharSequence keyword = searchEditText.getText();
          if (TextUtils.isEmpty(keyword)) return;
          startSearch(keyword.toString());
          break;
      }
    }
  };

  /**
   * Only a RUNNING task is cancelled. A cancelled task's onPostExecute returns early, so its
   * results never reach the grid. Running on THREAD_POOL_EXECUTOR keeps the task from waiting
   * behind other AsyncTasks on the default serial executor.
   */
  private void startSearch(String keyword) {
    if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
      searchTask.cancel(true);
    AnimationUtil.startAnimation(loadingImage);
    searchTask = new SearchTask(keyword);
    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The keys "clear", "delete", "search" and "space" have special meaning, and any other text is
   * inserted at the cursor. Each call removes the pending message 1 before it sends a new one. For
   * example, typing a, b and c less than 350 ms apart starts one search for "abc" 350 ms after c.
   * "clear" empties the box without scheduling a search, and "space" is ignored while the box is
   * empty.
   */
  private SearchQueryListener keyboardListener = new SearchQueryListener() {

    @Override
    public void onQueryChanged(String text) {
      Logger.debug("XMSearchActivity", "key board value: " + text);
      toast.hide();
      ViewUtil.hide(noDataText);
      handler.removeMessages(1);
      if (text.equals("clear")) {
        searchEditText.setText("");
        return;
      }
      if (text.equals("delete")) {
        deleteLastChar(searchEditText);
        handler.sendEmptyMessageDelayed(1, 350);
      } else {
        if (text.equals("search")) {
          handler.sendEmptyMessageDelayed(1, 350);
        } else {
          if (text.equals("space")) {
            CharSequence page = searchEditText.getText()
                .toString();
            if (TextUtils.isEmpty(page)) return;
            appendText(searchEditText, " ");
          } else {
            appendText(searchEditText, text);
          }
          handler.sendEmptyMessageDelayed(1, 350);
        }
      }
    }
  };

  private RecognitionListener recognitionListener = new RecognitionListener() {

    @Override
    public void onResults(Bundle res) {
      Logger.debug("XMSearchActivity", "onResults " + res);
      ArrayList<String> nBestList = res
          .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
      String spoken = nBestList.get(0);
      Logger.debug("XMSearchActivity", "Voice " + spoken);
      searchEditText.setText(spoken);
      if (TextUtils.isEmpty(spoken)) return;
      startSearch(spoken);
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
      Logger.debug("XMSearchActivity", "onReadyForSpeech");
    }

    @Override
    public void onError(int error) {
      String $message = "";
      switch (error) {
        case 1:
          $message = " network timeout";
          break;
        case 2:
          return;
        case 3:
          $message = " audio";
          break;
        case 4:
          $message = " server";
          break;
        case 5:
          $message = " client";
          break;
        case 6:
          $message = " speech time out";
          break;
        case 7:
          $message = " no match";
          break;
        case 8:
          $message = " recogniser busy";
          break;
        case 9:
          $message = " insufficient permissions";
          break;
      }
      Logger.logError("XMSearchActivity", $message);
      handler.removeMessages(0);
      handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onBeginningOfSpeech() {
      Logger.debug("XMSearchActivity", "onBeginningOfSpeech");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
      Logger.debug("XMSearchActivity", "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
      Logger.debug("XMSearchActivity", "onEndOfSpeech");
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
      Logger.debug("XMSearchActivity", "onEvent");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
      Logger.debug("XMSearchActivity", "onPartialResults");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }
  };

  /**
   * Removes the character before the cursor, not the last one: "abc" with the cursor at 2 becomes
   * "ac". An empty box or a cursor at 0 leaves the text unchanged.
   */
  private static void deleteLastChar(EditText v) {
    CharSequence text = v.getText().toString();
    if (TextUtils.isEmpty(text)) return;
    int curIndex = v.getSelectionStart();
    Logger.debug("XMSearchActivity", "curIndex: " + curIndex);
    if (curIndex == 0) return;
    v.getText().delete(curIndex - 1, curIndex);
  }

  /**
   * Inserts at the cursor position rather than at the end of the text.
   */
  private static void appendText(EditText editText, String key) {
    editText.getText().insert(editText.getSelectionStart(), key);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    activity = this;
    context = this.getApplicationContext();
    rootLayout = findViewById(R.id.rl_root);
    voiceLayout = findViewById(R.id.search_voice_layout);
    voiceLayout.setOnClickListener(this);
    voiceLayout.setOnKeyListener(this);
    voiceLayout.setOnFocusChangeListener(this);
    voiceIcon = (ImageView) findViewById(R.id.search_voice_icon);
    voiceListeningIcon = (ImageView) findViewById(
        R.id.search_voice_listenning_icon);
    voiceListeningIcon.setOnKeyListener(this);
    ThemeBackgroundUtil.getInstance().applyThemeBackground(rootLayout);
    gridView = (ATVVerticalGridView) findViewById(R.id.search_gridview);
    ArrayList<SearchResultGroup> data = new ArrayList<>();
    SearchResultGroup spare = new SearchResultGroup();
    spare.type = 3;
    data.add(spare);
    adapter = new SearchResultAdapter(activity, context, data, gridKeyListener,
        keyboardListener);
    adapter.sectionListener = this;
    gridView.setAdapter(adapter);
    loadingImage = (ImageView) findViewById(R.id.search_loading_image);
    // Theme 0 and theme 1 each pick a loading animation; any other theme keeps the image set by
    // the layout.
    if (ThemeStyle.theme == 0) {
      loadingImage.setImageResource(R.drawable.animation_loading);
    } else {
      if (ThemeStyle.theme == 1) loadingImage.setImageResource(
          R.drawable.animation_loading_red);
    }
    toast = new ToastHelper(findViewById(R.id.vod_osd_toast));
    noDataText = (TextView) findViewById(R.id.search_no_data);
  }

  @Override
  public void onClick(View v) {
  }

  /**
   * The reference is cleared even when it was already null, so calling this twice is harmless.
   */
  private void stopVoiceRecognition() {
    if (speechRecognizer != null) speechRecognizer.stopListening();
    speechRecognizer = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    stopVoiceRecognition();
    if (XMHomeEventReceiver.exitRequested) {
      XMHomeEventReceiver.exitRequested = false;
      finish();
    }
  }

  @Override
  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    if (searchTask != null) searchTask.cancel(true);
    super.onDestroy();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    int id = v.getId();
    if (hasFocus) {
      if (id == R.id.search_edittext) {
        searchBoxView.setBackgroundResource(
            R.mipmap.atv_search_edittext_focus);
        ViewUtil.hide(voiceListeningIcon);
        if (ThemeStyle.theme == 0) {
          searchEditText.setHintTextColor(ContextCompat.getColor(context,
              R.color.color_eeeeee));
          return;
        } else {
          if (ThemeStyle.theme == 1) searchEditText.setHintTextColor(
              ContextCompat.getColor(context, R.color.white));
        }
        return;
      }
      if (id == R.id.search_voice_layout) {
        voiceIcon.setBackgroundResource(R.mipmap.atv_search_icon_voice_focus);
        return;
      }
    } else {
      if (id == R.id.search_edittext) {
        searchBoxView.setBackgroundResource(R.mipmap.atv_search_edittext_normal);
        searchEditText.setHintTextColor(ContextCompat.getColor(context,
            R.color.color_575757));
        return;
      }
      if (id == R.id.search_voice_layout) {
        voiceIcon.setBackgroundResource(R.mipmap.atv_search_icon_voice);
        return;
      }
    }
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Only key-down events are handled here.
    if (event.getAction() == KeyEvent.ACTION_UP) return false;
    int id = v.getId();
    if (id == R.id.search_edittext) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
          return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          return true;
        case KeyEvent.KEYCODE_DPAD_UP:
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          if (adapter != null) adapter.focusFirst();
          return true;
        default:
          return false;
      }
    } else {
      if (id == R.id.search_voice_layout) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_UP:
            if (!ViewUtil.isVisible(voiceLayout)) {
              return false;
            }
            ViewUtil.requestFocusSafely(voiceLayout);
            return false;
          case KeyEvent.KEYCODE_DPAD_DOWN:
            return false;
          case KeyEvent.KEYCODE_DPAD_LEFT:
            return false;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            ViewUtil.requestFocusSafely(searchEditText);
            return false;
        }
        return false;
      }
      if (id == R.id.search_voice_listenning_icon) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_UP:
            ViewUtil.requestFocusSafely(voiceListeningIcon);
            return false;
          case KeyEvent.KEYCODE_DPAD_DOWN:
            break;
          case KeyEvent.KEYCODE_DPAD_LEFT:
            return false;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            ViewUtil.requestFocusSafely(searchEditText);
            break;
          default:
            return false;
        }
        stopVoiceRecognition();
        return false;
      }
    }
    return false;
  }

  /**
   * One grid row; the type decides which of movies, apps or channels is filled.
   */
  public static final class SearchResultGroup {
    public ReturnGlobalSearchElement movies;
    public ArrayList<AppsSection.AppInfo> apps;
    public ArrayList<ChannelEntry> channels;
    public String title = "";
    public int type = 0;
    // 0 Movies 1 Apps 2 Channels 3 Spare
  }

  /**
   * Only doInBackground runs off the UI thread; channel and app matching run in onPostExecute on
   * the UI thread.
   */
  final class SearchTask
      extends AsyncTask<Object, Object, ReturnGlobalSearchElement> {

    private String keyword = "";

    private SearchTask(String keyword) {
      this.keyword = keyword;
    }

    @Override
    protected void onPostExecute(ReturnGlobalSearchElement result) {
      if (isCancelled()) return;
      // A handled error code stops the loading animation and leaves the grid as it was. A null
      // result goes on, so local channels and apps are still searched.
      if (result != null
          && TokenCheckUtils.handleErrorCode(result.resultCode, activity)) {
        AnimationUtil.stopAnimation(loadingImage);
        return;
      }

      lastKeyword = keyword;

      ArrayList<SearchResultGroup> data = new ArrayList<>();
      if (hasVodResults(result)) {
        SearchResultGroup rltMv = new SearchResultGroup();
        rltMv.title = context.getString(R.string.search_movies);
        rltMv.type = 0;
        rltMv.movies = result;
        data.add(rltMv);
      }
      SearchResultGroup relCh = searchChannels(keyword);
      if (relCh != null) {
        data.add(relCh);
      }

      SearchResultGroup relApps = searchApps(keyword);
      if (relApps != null) {
        data.add(relApps);
      }

      if (data.isEmpty()) {
        ViewUtil.show(noDataText);
      } else {
        ViewUtil.hide(noDataText);
      }

      // A count of 1 means only the spare row is present, so groups are appended. For example,
      // adding two groups gives a count of 3 and notifyItemRangeInserted(1, 2). Otherwise the list
      // is rebuilt with the existing first row kept at index 0, and the whole grid is refreshed.
      if (adapter.getItemCount() == 1) {
        adapter.data.addAll(data);
        adapter.notifyItemRangeInserted(1, adapter.getItemCount() - 1);
      } else {
        data.add(0, adapter.data.get(0));
        adapter.setData(data);
        adapter.notifyDataSetChanged();
      }

      AnimationUtil.stopAnimation(loadingImage);
      ViewUtil.show(gridView);
      super.onPostExecute(result);
    }

    @Override
    protected ReturnGlobalSearchElement doInBackground(Object[] objects) {
      // Returns null when cancelled before the query starts; onPostExecute returns early for a
      // cancelled task, so that null never reaches the grid.
      if (isCancelled()) return null;
      APIXMediaGlobalSearch apixm = new APIXMediaGlobalSearch();
      Logger.debug("XMSearchActivity", "SearchTask keyword :" + keyword);
      return apixm.search("vod", 15, 0, keyword);
    }

    private boolean hasVodResults(ReturnGlobalSearchElement result) {
      // A null result, an empty contents list or no "vod" entry all give false.
      if (result != null && result.contents != null
          && !result.contents.isEmpty()) {
        // only the first "vod" group decides
        for (ElementGlobalContentsInfo content : result.contents) {
          if (!content.type.equals("vod")) continue;
          if (content.content == null || content.content.size() <= 0) return false;
          return true;
        }
      }
      return false;
    }

    /**
     * Channels keep their order in the repository list. null is returned when nothing matches, so
     * no empty section is added.
     */
    private SearchResultGroup searchChannels(String search) {
      ArrayList<ChannelEntry> chs = ChannelRepository.getInstance().channels;
      ArrayList<ChannelEntry> result = new ArrayList<>();
      for (int i = 0; i < chs.size(); ++i) {
        ChannelEntry curr = chs.get(i);
        if (fuzzyMatch(search, curr.channelInfo.channelName)) {
          result.add(curr);
        }
      }

      if (result.isEmpty()) return null;
      SearchResultGroup relChs = new SearchResultGroup();
      relChs.title = context.getString(R.string.search_channel);
      relChs.type = 2;
      relChs.channels = result;
      return relChs;
    }

    /**
     * Collects every launcher activity except two hard-coded package names, loading each icon and
     * label before filtering. Under a Chinese locale the match runs against the pinyin of the
     * label, so Latin input can find Chinese app names. null is returned when nothing matches.
     */
    private SearchResultGroup searchApps(String search) {
      ArrayList<AppsSection.AppInfo> appsList = new ArrayList<>();
      PackageManager pm = context.getPackageManager();
      Intent intent = new Intent(Intent.ACTION_MAIN, null);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      List<ResolveInfo> availableActivities = pm.queryIntentActivities(intent,
          0);
      for (ResolveInfo ri : availableActivities) {
        boolean ignoreApp = false;
        String packageName = ri.activityInfo.packageName;
        if (packageName.equalsIgnoreCase("com.alnora.tv.ems")
            || packageName.equalsIgnoreCase("com.alnora.tv"))
          ignoreApp = true;
        if (ignoreApp) continue;
        AppsSection.AppInfo app = new AppsSection.AppInfo();
        app.packageName = ri.activityInfo.packageName;
        app.className = ri.activityInfo.name;
        Drawable icoDrawabe = ri.loadIcon(pm);
        app.icon = icoDrawabe;
        app.appName = ri.loadLabel(pm).toString();
        app.searchName = DeviceUtils.isChineseLocale(context)
            ? PinyinUtil.toPinyin(app.appName) : app.appName;
        appsList.add(app);
      }
      if (appsList.isEmpty()) return null;
      ArrayList<AppsSection.AppInfo> relApps = new ArrayList<>();
      for (AppsSection.AppInfo info : appsList) {
        if (fuzzyMatch(search, info.searchName)) {
          relApps.add(info);
        }
      }
      if (relApps.isEmpty()) return null;
      Logger.debug("TAN", "relApps=>" + relApps.size());
      SearchResultGroup relAppsResult = new SearchResultGroup();
      relAppsResult.title = context.getString(R.string.search_apps);
      relAppsResult.type = 1;
      relAppsResult.apps = relApps;
      return relAppsResult;
    }

    /**
     * A case-insensitive subsequence match: each query character must appear after the previous
     * one. "hbo" against "HBO Max" matches. "ab" against "BA" fails, because A is found last and
     * leaves nothing for B. An empty query matches every entry, and spaces in the query must
     * appear in the name too.
     */
    private boolean fuzzyMatch(String q, String s) {
      q = q.toUpperCase();
      char[] qs = q.toCharArray();
      String su = s.toUpperCase();
      for (char t : qs) {
        if (TextUtils.isEmpty(su)) return false;
        int index = su.indexOf(t);
        if (index < 0) return false;
        su = su.substring(index + 1);
      }
      return true;
    }
  }

  @Override
  public void onSectionReady(SearchSection section) {
    KeyboardSection ks = (KeyboardSection) section;
    searchBoxView = ks.editLayout;
    searchEditText = ks.editText;
    FontUtil.getInstance().setRegularFont(this, searchEditText);
    searchEditText.setOnFocusChangeListener(this);
    searchEditText.setOnClickListener(this);
    searchEditText.setOnKeyListener(this);
    searchEditText.setInputType(InputType.TYPE_NULL);
    if (!TextUtils.isEmpty(lastKeyword)) {
      searchEditText.setText(lastKeyword);
      searchEditText.setSelection(searchEditText.getText().length());
      adapter.focusLast();
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int action = event.getAction();
    int keyCode = event.getKeyCode();
    // Key-up events are passed on unchanged. Delete and digit key-downs are consumed once handled
    // here, since the focused box would otherwise delete or insert them a second time; the other
    // key-downs, except Search on an empty box, also reach super.
    if (action == KeyEvent.ACTION_UP) return super.dispatchKeyEvent(event);
    Logger.debug("XMSearchActivity", "keyCode: " + keyCode);
    switch (keyCode) {
      // Back is not handled here and goes to the default handling.
      case KeyEvent.KEYCODE_BACK:
        break;
      // Consumed so the focused box does not delete a second character.
      case KeyEvent.KEYCODE_DEL:
        deleteLastChar(searchEditText);
        return true;
      // The Search key starts a search at once, with no debounce; on an empty box it is consumed
      // and nothing starts.
      case KeyEvent.KEYCODE_SEARCH:
        CharSequence text = searchEditText.getText().toString();
        if (TextUtils.isEmpty(text)) return true;
        startSearch(text.toString());
        break;
      // Digits are inserted at the cursor but schedule no search, unlike keyboard input.
      case KeyEvent.KEYCODE_0:
        appendText(searchEditText, "0");
        return true;
      case KeyEvent.KEYCODE_1:
        appendText(searchEditText, "1");
        return true;
      case KeyEvent.KEYCODE_2:
        appendText(searchEditText, "2");
        return true;
      case KeyEvent.KEYCODE_3:
        appendText(searchEditText, "3");
        return true;
      case KeyEvent.KEYCODE_4:
        appendText(searchEditText, "4");
        return true;
      case KeyEvent.KEYCODE_5:
        appendText(searchEditText, "5");
        return true;
      case KeyEvent.KEYCODE_6:
        appendText(searchEditText, "6");
        return true;
      case KeyEvent.KEYCODE_7:
        appendText(searchEditText, "7");
        return true;
      case KeyEvent.KEYCODE_8:
        appendText(searchEditText, "8");
        return true;
      case KeyEvent.KEYCODE_9:
        appendText(searchEditText, "9");
        return true;
    }
    return super.dispatchKeyEvent(event);
  }
}
