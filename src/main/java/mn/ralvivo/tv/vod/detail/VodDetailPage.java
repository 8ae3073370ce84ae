/*
 * Fills in the main detail panel for one VOD title and handles its buttons. bind renders the brief
 * text and star rating twice: compact in the panel, and full in the brief dialog's view. It then
 * adds one focusable button per usable app entry and wires the trailer, play, brief, save and
 * rating buttons together with their left/right focus chain. onClick routes by view id: the fixed
 * layout ids start playback, favorites, the brief request or the rating dialog, and any other id
 * is read as an index into the app buttons. A favorite toggle runs a background request whose
 * success is posted to favoriteHandler, which flips content.isFavorites and the save icon.
 */
package mn.ralvivo.tv.vod.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeIntents;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.common.FavoritesManager;
import mn.ralvivo.tv.activity.MeActivityFavorites;
import mn.ralvivo.tv.dialog.ScoreDialog;
import mn.ralvivo.tv.dialog.VodBriefDialog;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ImageLoader2;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public final class VodDetailPage extends DetailPresenter {

  /**
   * Passed unchanged to playVod and to the rating dialog as its vodId.
   */
  private String contentId = "";
  private ElementContentInfo content;
  /**
   * Its briefView receives the full, up-to-100-line rendering of the brief during bind.
   */
  private VodBriefDialog briefBinding;
  private View trailerLayout, playLayout, briefLayout, saveLayout, ratingLayout;

  private ImageView saveIcon, ratingIcon;
  private ScoreDialog ratingDialog;

  /**
   * Parallel lists: the app button at index i has view id i and launches appItems.get(i).
   */
  private ArrayList<View> appViews;
  private ArrayList<ElementContentInfo.AppContentInfo> appItems;
  private boolean hasAppContents = false;

  /**
   * Line count of the description, read after layout and sent as arg1 of the brief click message
   * (what 34).
   */
  private int descLines = 0;

  /**
   * Only stores the data here; no view is touched until bind runs.
   */
  public VodDetailPage(final Activity activity, final Context context, View itemView, ATVVodDetailActivity.ListItem item, Handler handler, VodBriefDialog bindingHolder) {
    super(activity, context, itemView, item, handler);
    this.contentId = item.contentId;
    this.content = item.defaultElement.contentInfo;
    this.briefBinding = bindingHolder;
  }

  /**
   * Writes name, meta line, stars and the optional text rows into briefView. Each optional row is
   * hidden when its value is empty, and the description is sized either for the dialog (fullBrief)
   * or for the compact panel.
   */
  private void bindBriefInfo(View briefView, boolean fullBrief) {
    TextView nameTextView = (TextView) briefView.findViewById(R.id.vod_detail_name);
    nameTextView.setText(content.name);
    TextView infoTextView = (TextView) briefView.findViewById(R.id.vod_detail_info);
    bindMetaInfo(infoTextView);
    LinearLayout ratingLayout = (LinearLayout) briefView.findViewById(R.id.vod_detail_score_layout);
    bindRatingStars(ratingLayout);

    TextView genereTextView = (TextView) briefView.findViewById(R.id.vod_detail_genere);
    genereTextView.setText(content.category);
    TextView categoryTextView = (TextView) briefView.findViewById(R.id.vod_detail_genere_title);
    // The title label is hidden together with the value, so no bare heading is left.
    if(TextUtils.isEmpty(content.category)) {
      ViewUtil.hide(genereTextView);
      ViewUtil.hide(categoryTextView);
    }

    TextView gradeTextView = (TextView) briefView.findViewById(R.id.vod_detail_grade);
    gradeTextView.setText(content.grade);
    // Grade has no title label of its own, so only the value is hidden.
    if(TextUtils.isEmpty(content.grade)) {
      ViewUtil.hide(gradeTextView);
    }

    TextView directorTextView = (TextView) briefView.findViewById(R.id.vod_detail_director);
    directorTextView.setText(content.director);
    TextView directorTitle = (TextView) briefView.findViewById(R.id.vod_detail_director_title);
    if(TextUtils.isEmpty(content.director)) {
      ViewUtil.hide(directorTextView);
      ViewUtil.hide(directorTitle);
    }

    TextView starTextView = (TextView) briefView.findViewById(R.id.vod_detail_stars);
    starTextView.setText(content.actor);
    TextView starTitle = (TextView) briefView.findViewById(R.id.vod_detail_stars_title);
    if(TextUtils.isEmpty(content.actor)) {
      ViewUtil.hide(starTextView);
      ViewUtil.hide(starTitle);
    }

    boolean isFullHd = DisplayMetricsUtil.isFullHd();
    TextView descTextView = (TextView) briefView.findViewById(R.id.vod_detail_description);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Full mode allows up to 100 lines with 8px extra spacing on full HD (5px otherwise) at 15sp.
    // Compact mode stops at 6 lines with an ending ellipsis; both use the same top margin.
    if(fullBrief) {
      descTextView.setMaxLines(100);
      descTextView.setLineSpacing(isFullHd ? 8 : 5, 1f);
      descTextView.setTextSize(15);
      params.setMargins(0, isFullHd ? 36 : 24, 0, 0);
    } else {
      params.setMargins(0, isFullHd ? 36 : 24, 0, 0);
      descTextView.setMaxLines(6);
      descTextView.setEllipsize(TextUtils.TruncateAt.END);
    }
    descTextView.setLayoutParams(params);
    descTextView.setText(content.description);
    // Line count is only known after layout, so this runs later than the rest of bind. It relies
    // on briefLayout and saveLayout, which bind assigns after this call, and its focus choices
    // replace those bind set for the last app button.
    descTextView.post(new Runnable() {
      @Override
      public void run() {
        View right = lastAppView();
        // Both calls to this method post a run that writes descLines.
        descLines = descTextView.getLineCount();
        if(fullBrief) {
          return;
        }
        // Under 6 lines means the compact text shows everything, so the brief button is hidden and
        // right from the last app button skips to save. For example, a 4-line description hides
        // it.
        if (descLines < 6) {
          ViewUtil.hide(briefLayout);
          if(right == null) {
            return;
          }
          right.setNextFocusRightId(saveLayout.getId());
        } else {
          // At 6 lines the text may be cut off, so the brief button is shown and becomes the right
          // neighbour of the last app button.
          ViewUtil.show(briefLayout);
          if(right == null) {
            return;
          }
          if(!ViewUtil.isVisible(briefLayout)) {
            right.setNextFocusRightId(saveLayout.getId());
          } else {
            right.setNextFocusRightId(briefLayout.getId());
          }
        }
      }
    });
  }

  /**
   * Returns null when no app button was built.
   */
  private View lastAppView() {
    return (appViews != null && !appViews.isEmpty()) ? appViews.get(appViews.size() - 1) : null;
  }

  /**
   * Joins the non-empty year, area, duration and classification with " | ". Every one of these
   * fields must be non-null, since isEmpty is called on each.
   */
  private void bindMetaInfo(TextView infoTextView) {
    StringBuffer soptTimeInfo = new StringBuffer();
    if (!content.onlineyear.isEmpty()) {
      soptTimeInfo.append(content.onlineyear).append(" | ");
    }
    if (!content.area.isEmpty()) {
      soptTimeInfo.append(content.area).append(" | ");
    }
    // Duration must be integer text or valueOf throws; a value of 0 or less is skipped.
    if (!content.duration.isEmpty() && Integer.valueOf(content.duration) > 0) {
      soptTimeInfo.append(DateUtil.formatHoursMinutes(Integer.valueOf(content.duration), context.getString(R.string.hour_s), context.getString(R.string.minute_s)))
          .append(" | ");
    }
    if (!content.classification.isEmpty()) {
      soptTimeInfo.append(content.classification).append(" | ");
    }
    // Deletes the bar of the last separator. For year "2019" and classification "PG" only, "2019 |
    // PG | " becomes "2019 | PG  ". An empty buffer is left alone.
    if (soptTimeInfo.length() > 2) {
      soptTimeInfo.deleteCharAt(soptTimeInfo.length() - 2);
    }
    infoTextView.setText(soptTimeInfo.toString());
  }

  /**
   * Always draws 5 icons from content.star, which must be empty (counted as 0) or parse as a
   * float. Whole stars are capped at 5, and a half star is drawn for any fraction below 5. For
   * example, "3.5" gives 3 full, 1 half and 1 empty; "4.0" gives 4 full and 1 empty; "7" gives 5
   * full.
   */
  private void bindRatingStars(LinearLayout layout) {
    // The "0" is written back into content, so later reads of content.star also see "0".
    if (TextUtils.isEmpty(content.star)) {
      content.star = "0";
    }
    float fscore = Float.valueOf(content.star);
    int totalStar = (int) fscore;
    totalStar = (totalStar < 5) ? totalStar : 5;
    // A half star is drawn only when a fraction remains and the total is below 5.
    boolean hasHalf = (fscore > totalStar && totalStar != 5);

    // Every star shares one 25x25 layout with a 10px right gap.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
    params.setMargins(0, 5, 10, 0);
    for (int i = 0; i < totalStar; i++) {
      ImageView full = new ImageView(context);
      full.setBackgroundResource(R.mipmap.atv_vod_star_full);
      full.setScaleType(ImageView.ScaleType.FIT_XY);
      layout.addView(full, params);
    }

    if(hasHalf) {
      ImageView half = new ImageView(context);
      half.setBackgroundResource(R.mipmap.atv_vod_star_half);
      layout.addView(half, params);
    }

    // Fills the row up to 5 icons.
    int nullStar = 5 - totalStar - (hasHalf?1:0);
    for (int i = 0; i < nullStar; i++) {
      ImageView nul = new ImageView(context);
      nul.setBackgroundResource(R.mipmap.atv_vod_star_null);
      layout.addView(nul, params);
    }
  }

  /**
   * Runs on the thread that created this page. what 0 marks the content as not saved and 1 marks
   * it saved; any other value is ignored.
   */
  @SuppressLint("HandlerLeak")
  private Handler favoriteHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        content.isFavorites = false;
        saveIcon.setBackgroundResource(R.mipmap.vod_save);
      } else if (msg.what == 1) {
        content.isFavorites = true;
        saveIcon.setBackgroundResource(R.mipmap.vod_saved_focus);
      }
    }
  };

  /**
   * Most recent favorite request; onClick cancels a running one before replacing it.
   */
  private FavoriteTask favoriteTask = null;

  final class FavoriteTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
      APIXMediaRecord xmRecord = new APIXMediaRecord();
      // Decided from the state before the request: 1 asks to add, 0 asks to remove.
      int action = content.isFavorites ? 0 : 1;
      ReturnDefaultElement returnResult = xmRecord.actionFavorites("vod", content.guid, action);
      return returnResult;
    }

    @Override
    protected void onPostExecute(Object result) {
      ReturnDefaultElement returnResult = (ReturnDefaultElement) result;
      // When the token check reports the code as handled, nothing else runs.
      if (returnResult != null && TokenCheckUtils.handleErrorCode(returnResult.resultCode, activity)) {
        return;
      }
      if (returnResult != null && returnResult.resultCode == 0) {
        // On success the state flips: a saved item sends 0, an unsaved one sends 1. The flags and
        // refresh then tell the favorites and history screens to reload.
        favoriteHandler.sendEmptyMessage(content.isFavorites ? 0 : 1);
        MePage.historyStale = true;
        MeActivityFavorites.favoritesChanged = true;
        FavoritesManager.getInstance().refresh();
      } else {
        // A failure or null result is reported to the host handler as what 25, with no message
        // text attached.
        Message msg = new Message();
        msg.what = 25;
        handler.sendMessage(msg);
        super.onPostExecute(result);
      }
    }
  }

  @Override
  protected final void bind() {
    ViewUtil.show(itemView);
    bindBriefInfo(itemView.findViewById(R.id.vod_detail_main_brief), false);

    LinearLayout handlerLayout = (LinearLayout) itemView.findViewById(R.id.vod_detail_handler_layout);
    // Reset on every bind so a rebind does not keep buttons from an earlier one.
    hasAppContents = false;
    // A null list is replaced with an empty one so the loop below and later binds can iterate it.
    if(content.appContents == null) {
      content.appContents = new ArrayList<>();
    }
    appViews = new ArrayList<>();
    appItems = new ArrayList<>();
    int i = 0;
    for(ElementContentInfo.AppContentInfo app : content.appContents) {
      if(TextUtils.isEmpty(app.appPackage) || TextUtils.isEmpty(app.logo)) {
        //ignore if package name or url is empty
        continue;
      }
      FrameLayout appLayout = new FrameLayout(context);
      ImageView appIcon = new ImageView(context);
      boolean isFullHd = DisplayMetricsUtil.isFullHd();
      // App buttons are 200x75 with a 30px gap on full HD, otherwise 135x50 with 20px.
      int defaultWidth = (isFullHd) ? 200 : 135;
      int defaultHeight = (isFullHd) ? 75 : 50;
      LinearLayout.LayoutParams appParams = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
      FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      frameParams.gravity = Gravity.CENTER;
      ImageLoader.getInstance().loadImageNoPlaceholder(appIcon, app.logo, context);
      appParams.setMargins(0, 0, (isFullHd) ? 30 : 20, 0);
      appParams.gravity = Gravity.CENTER;
      appLayout.setLayoutParams(appParams);
      appLayout.addView(appIcon, frameParams);

      ThemeStyle.applyButtonBackground(appLayout);

      appLayout.setClickable(true);
      appLayout.setFocusable(true);
      // Ids are small integers from 0, so clicks on these buttons fall to the default branch of
      // onClick, which looks the id up in appItems.
      appLayout.setId(i);
      appLayout.setOnClickListener(this);
      appViews.add(appLayout);
      appItems.add(app);
      i++;
      hasAppContents = true;
    }
    // The button whose id equals size-1 is the last one; its right focus loops back to itself.
    // Later steps may redirect it to play, save or brief.
    for(View v : appViews) {
      if(v.getId() == appViews.size() - 1) {
        v.setNextFocusRightId(v.getId());
      }
      handlerLayout.addView(v);
    }

    trailerLayout = itemView.findViewById(R.id.vod_detail_trailer_layout);
    ThemeStyle.applyButtonBackground(trailerLayout);
    trailerLayout.setOnClickListener(this);
    // The trailer button is shown only when at least one trailer exists.
    if(content.trailers != null && !content.trailers.isEmpty()) {
      ViewUtil.show(trailerLayout);
    } else {
      ViewUtil.hide(trailerLayout);
    }

    playLayout = itemView.findViewById(R.id.vod_detail_play_layout);
    ThemeStyle.applyButtonBackground(playLayout);
    playLayout.setOnClickListener(this);

    briefLayout = itemView.findViewById(R.id.vod_detail_brief_layout);
    ThemeStyle.applyButtonBackground(briefLayout);
    briefLayout.setOnClickListener(this);
    // Renders the full brief into the dialog's view now, so it is ready before the dialog opens.
    bindBriefInfo(briefBinding.briefView, true);

    saveLayout = itemView.findViewById(R.id.vod_detail_save_layout);
    saveLayout.setOnFocusChangeListener(this);
    ThemeStyle.applyButtonBackground(saveLayout);
    saveLayout.setOnClickListener(this);

    ratingLayout = itemView.findViewById(R.id.vod_detail_ratingbar_layout);
    ratingLayout.setOnFocusChangeListener(this);
    ThemeStyle.applyButtonBackground(ratingLayout);
    ratingLayout.setOnClickListener(this);

    saveIcon = (ImageView) itemView.findViewById(R.id.vod_detail_save_icon);
    // At bind time the unfocused saved icon is used; onFocusChange swaps in the focused one.
    saveIcon.setBackgroundResource((content.isFavorites == true) ? R.mipmap.vod_saved : R.mipmap.vod_save);
    ratingIcon = (ImageView) itemView.findViewById(R.id.vod_detail_ratingbar_icon);
    ratingIcon.setBackgroundResource(R.mipmap.vod_score);

    // Focus chain. With no app buttons, right from rating stops at rating, and left from play goes
    // to the trailer if it is shown, else stays on play.
    if (!hasAppContents) {
      ratingLayout.setNextFocusRightId(ratingLayout.getId());
      if (ViewUtil.isVisible(trailerLayout)) {
        playLayout.setNextFocusLeftId(trailerLayout.getId());
      } else {
        playLayout.setNextFocusLeftId(playLayout.getId());
      }
    } else {
      // Here at least one app button was added, so left and right refer to the first and last of
      // them.
      View left = (appViews != null && !appViews.isEmpty()) ? appViews.get(0) : null;
      View right = lastAppView();
      // With no quality value the play button is hidden and the app buttons lead the row; left
      // from the first one stays put.
      if (TextUtils.isEmpty(content.quality) && left != null) {
        ViewUtil.hide(playLayout);
        left.setNextFocusLeftId(left.getId());
      } else {
        ViewUtil.show(playLayout);
        if (left != null) {
          left.setNextFocusLeftId(left.getId());
          // Links the last app button and play in both directions.
          right.setNextFocusRightId(playLayout.getId());
          playLayout.setNextFocusLeftId(right.getId());
        } else {
          playLayout.setNextFocusLeftId(playLayout.getId());
        }
      }
    }
  }

  // --- click listener
  @Override
  public void onClick(View v) {
    // Fixed buttons match their layout ids; app buttons have ids 0..n-1 and fall to default.
    switch (v.getId()) {
      case R.id.vod_detail_play_layout:
        // Playback marks the history and favorites screens for reload before starting.
        MePage.historyStale = true;
        MeActivityFavorites.favoritesChanged = true;
        ActivityLauncher.playVod(context, contentId, content, -1);
        break;
      case R.id.vod_detail_save_layout:
        SharedSettings.getInstance();
        if (SharedSettings.isUserLoggedIn() == true) {
          // Only one request runs at a time: a running task is cancelled before a new one starts.
          if (favoriteTask != null && favoriteTask.getStatus() == AsyncTask.Status.RUNNING) {
            favoriteTask.cancel(true);
          }
          favoriteTask = null;
          favoriteTask = new FavoriteTask();
          favoriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
          Message msg = new Message();
          msg.what = 25;
          msg.obj = context.getString(R.string.me_offline_tips1);
          handler.sendMessage(msg);
        }
        break;
      case R.id.vod_detail_brief_layout:
        // The host handler receives what 34 with the measured line count and decides how to show
        // the brief.
        Message msg = new Message();
        msg.what = 34;
        msg.arg1 = descLines;
        handler.sendMessage(msg);
        break;
      case R.id.vod_detail_ratingbar_layout:
        SharedSettings.getInstance();
        if (SharedSettings.isUserLoggedIn() == true) {
          // Created once and reused; vodId and vodType are set only at creation.
          if (ratingDialog == null) {
            ratingDialog = new ScoreDialog(activity);
            ratingDialog.vodId = contentId;
            ratingDialog.vodType = "vod";
          }
          // Opens only if the dialog exists and is not already showing, so repeated clicks do not
          // reopen it.
          if (ratingDialog.dialog != null && !ratingDialog.dialog.isShowing()) {
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(ratingDialog.activity, ratingDialog.logoView,
                ElementInfoManager.getInstance().configInfo.en_logo, ElementInfoManager.getInstance().configInfo.zh_logo);
            // every time the dialog opens it starts from a full score
            ratingDialog.defaultRating = 5.0f;
            ratingDialog.ratingBar.setRating(ratingDialog.defaultRating);
            ratingDialog.dialog.show();
            ViewUtil.requestFocusSafely(ratingDialog.sureButton);
          }
        } else {
          Message msg2 = new Message();
          msg2.what = 25;
          msg2.obj = context.getString(R.string.me_offline_tips1);
          handler.sendMessage(msg2);
        }
        break;
      case R.id.vod_detail_trailer_layout:
        // Wraps the trailers as episodes of a nameless content with progress "0", one episode per
        // trailer asset, and hands it to the generic player.
        ElementContentInfo trailerVideo = new ElementContentInfo();
        ArrayList<ElementEpisodeInfo> episodes = new ArrayList<>();
        for(ElementContentInfo.TrailerInfo trailer: content.trailers) {
          ElementEpisodeInfo episode = new ElementEpisodeInfo();
          episode.contentId = trailer.assetId;
          episode.name = "";
          episode.poster = trailer.poster;
          episodes.add(episode);
        }
        trailerVideo.episodes = episodes;
        trailerVideo.playProgress = "0";
        trailerVideo.name = "";
        ActivityLauncher.playContent(context, item.contentId, trailerVideo.name, trailerVideo, 0, "", "");
        break;
      default:
        final int id = v.getId();
        // App buttons: the view id indexes appItems.
        final ElementContentInfo.AppContentInfo app = appItems.get(id);
        ArrayList<ElementContentInfo.PolymericsInfo> polymerics = app.polymerics;
        // YouTube entries prefer the first polymeric's playUrl. Otherwise a non-empty app.playUrl
        // is opened as a playlist for VARIETY and TVSERIES templates, or as a single video for the
        // rest; if both are missing, nothing happens.
        if(app.appPackage.equals("com.google.android.youtube")) {
          if(polymerics != null && !polymerics.isEmpty()) {
            ElementContentInfo.PolymericsInfo polymeric = polymerics.get(0);
            ActivityLauncher.playYoutube(activity, polymeric.playUrl);
          } else {
            if(!TextUtils.isEmpty(app.playUrl)) {
              if(content.templateModel.equals("VARIETY") ||
                  content.templateModel.equals("TVSERIES")) {
                Intent intent = YouTubeIntents.createPlayPlaylistIntent(context, app.playUrl);
                try {
                  // The playlist intent is fired through a one-shot PendingIntent; a cancelled
                  // intent is only logged.
                  PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                  pending.send();
                }
                catch (PendingIntent.CanceledException ex) {
                  ex.printStackTrace();
                  Logger.logError("XMAppUtil", "CanceledException");
                }
              } else {
                ActivityLauncher.playYoutube(context, app.playUrl);
              }
            }
          }
        } else {
          // Any other package is simply launched.
          ActivityLauncher.launchApp(context, app.appPackage);
        }
        break;
    }
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Returning false leaves every key to default handling.
    return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Only the save button reacts. A saved item switches between the focused and unfocused saved
    // icons, and an unsaved one keeps the plain icon.
    if (v.getId() == R.id.vod_detail_save_layout) {
      if (content.isFavorites == true) {
        if(hasFocus) {
          saveIcon.setBackgroundResource(R.mipmap.vod_saved_focus);
        } else {
          saveIcon.setBackgroundResource(R.mipmap.vod_saved);
        }
      } else {
        saveIcon.setBackgroundResource(R.mipmap.vod_save);
      }
    }
  }
}
