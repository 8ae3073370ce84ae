/*
 * Drives an on-screen playback settings panel: a top-level menu grid lists audio, subtitle,
 * quality and screen-scale entries, and picking one swaps the grid for a sub view shown in the
 * controls container. setContent stores the content and episode track lists, then setDefaults
 * loads the audio, subtitle and quality lists from them and from the default element and builds
 * the sub views, so setContent must be called first. The menu adapter and every sub view report
 * back through one private handler, which records the choice and forwards it after a delay to the
 * caller's handler. A chosen quality is also saved in SharedSettings, and later quality loads
 * prefer it.
 */
package mn.ralvivo.tv.osd.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public final class OsdSettingsPanel
{
    /**
     * Set by setContent and never null afterwards, because a null argument is replaced by an empty
     * instance; loadAudio and loadSubtitles read nothing while it is still null.
     */
    private ElementContentInfo content;
    public String qualityName;
    private SettingsMenuAdapter adapter;
    ATVVerticalGridView menuGrid;
    /**
     * Description of the chosen audio track, shown as the audio row's value; each loadAudio resets
     * it to the first track's description.
     */
    String selectedAudio;
    /**
     * languageCode of the chosen subtitle entry, shown as the subtitle row's value; each
     * loadSubtitles resets it to the first entry's code.
     */
    String selectedSubtitle;
    private ArrayList<SettingsMenuAdapter.MenuItem> menuItems;
    /**
     * Sub views keyed "audio", "subtitle", "definitions" and "scale"; the handler looks them up by
     * these keys when a menu row is clicked.
     */
    public HashMap<String, SettingsSubView> panelMap;
    RelativeLayout controls;
    TextView titleView;
    /**
     * Index into playInfos of the quality to preselect, computed by chooseQuality and passed to
     * the quality view.
     */
    private int selectedIndex;
    private ElementEpisodeInfo episode;
    public ArrayList<ElementContentInfo.VideoInfo> audioTracks;
    private ArrayList<ElementPlayInfo> playInfos;
    private ArrayList<ElementContentInfo.VideoInfo> subtitleTracks;
    private ReturnDefaultElement defaultElement;
    Context context;
    public View view;
    /**
     * May be null, in which case choices are recorded here but not forwarded.
     */
    private Handler callbackHandler;
    /**
     * Handler given to the menu adapter and every sub view; each case stores the choice locally
     * and, where forwarding applies, re-posts it to callbackHandler with the same code.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                // Sent by the menu adapter's onClick with the row's title. The title is matched
                // against the localized labels, so a title matching none of the first three opens
                // the subtitle view.
                case 12296: {
                    final String menuTitle = (String)msg.obj;
                    ViewUtil.hide(OsdSettingsPanel.this.menuGrid);
                    ViewUtil.show(OsdSettingsPanel.this.controls);
                    OsdSettingsPanel.this.controls.removeAllViews();
                    SettingsSubView view = null;
                    int titleResId = 0;
                    // Comparing against getString keeps the match in the same language as the
                    // titles refreshMenu put on the rows.
                    if (menuTitle.equals(OsdSettingsPanel.this.context.getString(R.string.player_definitions))) {
                        view = OsdSettingsPanel.this.panelMap.get("definitions");
                        titleResId = R.string.player_definitions;
                    }
                    else if (menuTitle.equals(OsdSettingsPanel.this.context.getString(R.string.player_screen_scale))) {
                        view = OsdSettingsPanel.this.panelMap.get("scale");
                        titleResId = R.string.player_screen_scale;
                    }
                    else if (menuTitle.equals(OsdSettingsPanel.this.context.getString(R.string.player_audio))) {
                        view = OsdSettingsPanel.this.panelMap.get("audio");
                        titleResId = R.string.player_audio;
                    }
                    else {
                        view = OsdSettingsPanel.this.panelMap.get("subtitle");
                        titleResId = R.string.player_subtitles;
                    }
                    OsdSettingsPanel.this.titleView.setText(OsdSettingsPanel.this.context.getString(titleResId));
                    // A key missing from panelMap leaves the controls empty with only the title
                    // changed.
                    if (view != null) {
                        OsdSettingsPanel.this.controls.addView(view.getView());
                        view.focusContent();
                        break;
                    }
                    break;
                }
                case 12297: {
                    final ElementContentInfo.VideoInfo track = (ElementContentInfo.VideoInfo)msg.obj;
                    OsdSettingsPanel.this.selectedAudio = track.description;
                    if (OsdSettingsPanel.this.callbackHandler != null) {
                        final Message nMsg = new Message();
                        nMsg.what = 12297;
                        nMsg.arg1 = -1;
                        nMsg.obj = track;
                        // Removing any pending message of this code before a 500 ms delayed send
                        // means rapid changes forward only the last one: picking tracks A then B
                        // within 500 ms delivers only B.
                        OsdSettingsPanel.this.callbackHandler.removeMessages(12297);
                        OsdSettingsPanel.this.callbackHandler.sendMessageDelayed(nMsg, 500L);
                        break;
                    }
                    break;
                }
                case 12304: {
                    final ElementContentInfo.VideoInfo track = (ElementContentInfo.VideoInfo)msg.obj;
                    // Subtitle entries are identified by languageCode, which for the inserted
                    // close entry holds the close label.
                    OsdSettingsPanel.this.selectedSubtitle = track.languageCode;
                    if (OsdSettingsPanel.this.callbackHandler != null) {
                        final Message nMsg = new Message();
                        nMsg.what = 12304;
                        nMsg.arg1 = -1;
                        nMsg.obj = track;
                        OsdSettingsPanel.this.callbackHandler.removeMessages(12304);
                        OsdSettingsPanel.this.callbackHandler.sendMessageDelayed(nMsg, 500L);
                        break;
                    }
                    break;
                }
                case 12289: {
                    // The scale type arrives boxed in obj and is forwarded in arg1 with obj
                    // cleared.
                    final int scaleType = (int)msg.obj;
                    if (OsdSettingsPanel.this.callbackHandler != null) {
                        final Message nMsg = new Message();
                        nMsg.what = 12289;
                        nMsg.arg1 = scaleType;
                        nMsg.obj = null;
                        OsdSettingsPanel.this.callbackHandler.removeMessages(12289);
                        OsdSettingsPanel.this.callbackHandler.sendMessageDelayed(nMsg, 500L);
                        break;
                    }
                    break;
                }
                case 12290: {
                    final ElementPlayInfo track = (ElementPlayInfo)msg.obj;
                    OsdSettingsPanel.this.qualityName = track.qualityName;
                    SharedSettings.getInstance();
                    // Saving the quality makes chooseQuality prefer it on the next setDefaults,
                    // even for other content that offers a quality of the same name.
                    SharedSettings.setDefaultQuality(OsdSettingsPanel.this.qualityName);
                    if (OsdSettingsPanel.this.callbackHandler != null) {
                        final Message nMsg = new Message();
                        nMsg.what = 12290;
                        nMsg.arg1 = -1;
                        nMsg.obj = track;
                        OsdSettingsPanel.this.callbackHandler.removeMessages(12290);
                        OsdSettingsPanel.this.callbackHandler.sendMessageDelayed(nMsg, 500L);
                        break;
                    }
                    break;
                }
            }
        }
    };
    
    /**
     * The layout must contain the title, menu and controls ids looked up below; the panel starts
     * with the generic settings title and empty selections.
     */
    public OsdSettingsPanel(final Context ctx, final View layout, final Handler callbackHandler) {
        this.qualityName = "";
        this.selectedAudio = "";
        this.selectedSubtitle = "";
        this.selectedIndex = 0;
        this.context = ctx;
        this.view = layout;
        this.callbackHandler = callbackHandler;
        this.titleView = (TextView)this.view.findViewById(R.id.osd_settings_title);
        this.menuGrid = (ATVVerticalGridView)this.view.findViewById(R.id.osd_settings_menu);
        this.controls = (RelativeLayout)this.view.findViewById(R.id.osd_settings_controler);
        // FOCUS_AFTER_DESCENDANTS lets the menu rows take focus before the grid itself, so the
        // adapter's focus handling sees each row.
        this.menuGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.titleView.setText(this.context.getString(R.string.settings));
    }
    
    /**
     * Deduplicates audio tracks by trackSn against those already collected, so a repeated trackSn
     * keeps only its first occurrence.
     */
    private boolean hasTrack(final ElementContentInfo.VideoInfo track) {
        for (final ElementContentInfo.VideoInfo audio : this.audioTracks) {
            if (audio.trackSn.equals(track.trackSn)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads the three lists with no null checks, so loadAudio, loadSubtitles and loadQualities
     * must have run first, as setDefaults ensures.
     */
    private void rebuildPanels() {
        this.refreshMenu();
        // Clearing also drops the scale view; the next refreshMenu, from show or toggleVisibility,
        // creates a fresh one.
        this.panelMap.clear();
        // Each sub view is built only for a non-empty list, matching refreshMenu, which omits the
        // row for that list.
        if (!this.audioTracks.isEmpty()) {
            final SourceView sv = new SourceView(this.context, this.handler, this.defaultElement);
            sv.setSources(this.audioTracks);
            sv.populate();
            this.panelMap.put("audio", sv);
        }
        if (!this.subtitleTracks.isEmpty()) {
            final LanguageView sv2 = new LanguageView(this.context, this.handler, this.defaultElement);
            sv2.setLanguages(this.subtitleTracks);
            sv2.populate();
            this.panelMap.put("subtitle", sv2);
        }
        if (!this.playInfos.isEmpty()) {
            final QualityView scaleView = new QualityView(this.context, this.handler, this.defaultElement);
            scaleView.setQualities(this.playInfos, this.selectedIndex);
            scaleView.populate();
            this.panelMap.put("definitions", scaleView);
        }
    }
    
    /**
     * Rebuilds the rows in fixed order audio, subtitle, quality, scale, each with its current
     * value; the scale row is always present, the others only for non-empty lists.
     */
    private void refreshMenu() {
        if (this.menuItems == null) {
            this.menuItems = new ArrayList<SettingsMenuAdapter.MenuItem>();
        }
        if (this.panelMap == null) {
            this.panelMap = new HashMap<String, SettingsSubView>();
        }
        this.menuItems.clear();
        if (this.audioTracks != null && !this.audioTracks.isEmpty()) {
            final SettingsMenuAdapter.MenuItem audioItem = new SettingsMenuAdapter.MenuItem(this.context.getString(R.string.player_audio), this.selectedAudio);
            this.menuItems.add(audioItem);
        }
        if (this.subtitleTracks != null && !this.subtitleTracks.isEmpty()) {
            final SettingsMenuAdapter.MenuItem subtitleItem = new SettingsMenuAdapter.MenuItem(this.context.getString(R.string.player_subtitles), this.selectedSubtitle);
            this.menuItems.add(subtitleItem);
        }
        if (this.playInfos != null && !this.playInfos.isEmpty()) {
            final SettingsMenuAdapter.MenuItem qualityItem = new SettingsMenuAdapter.MenuItem(this.context.getString(R.string.player_definitions), this.qualityName);
            this.menuItems.add(qualityItem);
        }
        // The scale view is created once and reused while it stays in panelMap, so its current
        // selection survives menu refreshes.
        if (!this.panelMap.containsKey("scale")) {
            final ScaleView sv = new ScaleView(this.context, this.handler, this.defaultElement);
            sv.populate();
            this.panelMap.put("scale", sv);
        }
        final ScaleView sv2 = (ScaleView)this.panelMap.get("scale");
        final SettingsMenuAdapter.MenuItem scaleItem = new SettingsMenuAdapter.MenuItem(this.context.getString(R.string.player_screen_scale), sv2.selectedScale());
        this.menuItems.add(scaleItem);
        this.titleView.setText(this.context.getString(R.string.settings));
        // The adapter copies the item list, so clearing menuItems here has no effect on it until
        // setItems passes the new rows.
        if (this.adapter == null) {
            this.adapter = new SettingsMenuAdapter(this.context, this.menuItems, this.handler);
            this.menuGrid.setAdapter(this.adapter);
        }
        else {
            this.adapter.setItems(this.menuItems);
        }
    }
    
    /**
     * Keeps only play entries with a non-empty playUrl, then picks the quality to preselect.
     */
    private void loadQualities() {
        if (this.playInfos == null) {
            this.playInfos = new ArrayList<ElementPlayInfo>();
        }
        this.playInfos.clear();
        if (this.defaultElement != null && this.defaultElement.playUrlList != null && this.defaultElement.playUrlList != null) {
            for (final ElementPlayInfo playInfo : this.defaultElement.playUrlList) {
                if (!TextUtils.isEmpty(playInfo.playUrl)) {
                    this.playInfos.add(playInfo);
                }
            }
        }
        this.chooseQuality();
    }
    
    /**
     * Preference, lowest to highest: first entry, last entry flagged isDefault, last entry whose
     * name equals the saved default quality. For entries SD(default), HD, FHD with saved "HD", the
     * result is index 1 and name HD; with no saved name it is index 0, SD.
     */
    private void chooseQuality() {
        this.qualityName = null;
        this.selectedIndex = 0;
        ElementPlayInfo chosenInfo = null;
        for (int i = 0; i < this.playInfos.size(); ++i) {
            final ElementPlayInfo playInfo = this.playInfos.get(i);
            if (playInfo.isDefault) {
                chosenInfo = playInfo;
                this.selectedIndex = i;
                this.qualityName = playInfo.qualityName;
            }
        }
        // With no isDefault entry, selectedIndex stays 0, so the name taken from the first entry
        // agrees with it; with an empty list qualityName stays null.
        if (chosenInfo == null && this.playInfos != null && this.playInfos.size() > 0) {
            this.qualityName = this.playInfos.get(0).qualityName;
        }
        SharedSettings.getInstance();
        // A saved name that no entry carries leaves the earlier choice in place.
        if (!SharedSettings.getDefaultQuality().isEmpty()) {
            for (int j = 0; j < this.playInfos.size(); ++j) {
                final ElementPlayInfo playInfo = this.playInfos.get(j);
                final String qualityName = playInfo.qualityName;
                SharedSettings.getInstance();
                if (qualityName.equals(SharedSettings.getDefaultQuality())) {
                    this.selectedIndex = j;
                    this.qualityName = playInfo.qualityName;
                }
            }
        }
    }
    
    /**
     * Episode tracks replace the content's when the episode has a track list; either way tracks
     * sharing a trackSn are added once.
     */
    private void loadAudio() {
        if (this.audioTracks == null) {
            this.audioTracks = new ArrayList<ElementContentInfo.VideoInfo>();
        }
        this.audioTracks.clear();
        if (this.content != null) {
            if (this.episode != null && this.episode.tracks != null) {
                for (final ElementContentInfo.VideoInfo track : this.episode.tracks) {
                    if (!this.hasTrack(track)) {
                        this.audioTracks.add(track);
                    }
                }
            }
            else {
                for (final ElementContentInfo.VideoInfo track : this.content.tracks) {
                    if (!this.hasTrack(track)) {
                        this.audioTracks.add(track);
                    }
                }
            }
        }
        // The default selection is the first track; an empty list keeps the previous description.
        if (!this.audioTracks.isEmpty()) {
            this.selectedAudio = this.audioTracks.get(0).description;
        }
    }
    
    /**
     * Episode captions take precedence over the content's, mirroring setContent, so the close
     * entry it inserted is at index 0 and becomes the default selection.
     */
    private void loadSubtitles() {
        if (this.subtitleTracks == null) {
            this.subtitleTracks = new ArrayList<ElementContentInfo.VideoInfo>();
        }
        this.subtitleTracks.clear();
        if (this.content != null) {
            if (this.episode != null && this.episode.captions != null) {
                this.subtitleTracks.addAll(this.episode.captions);
            }
            else {
                this.subtitleTracks.addAll(this.content.captions);
            }
        }
        if (!this.subtitleTracks.isEmpty()) {
            this.selectedSubtitle = this.subtitleTracks.get(0).languageCode;
        }
    }
    
    /**
     * Returns from any open sub view to the top-level menu, refreshes row values, makes the panel
     * visible and focuses the grid.
     */
    public final void show() {
        if (!ViewUtil.isVisible(this.menuGrid)) {
            ViewUtil.hide(this.controls);
            ViewUtil.show(this.menuGrid);
        }
        this.refreshMenu();
        this.view.setVisibility(View.VISIBLE);
        ViewUtil.requestFocusSafely(this.menuGrid);
    }
    
    /**
     * Normalises the content so captions and tracks are non-null lists, then prepends a close
     * entry to whichever caption list loadSubtitles will read.
     */
    public final void setContent(ElementContentInfo contentInfo, final ElementEpisodeInfo episode) {
        this.episode = episode;
        // With no content, one empty list serves as both captions and tracks.
        if (contentInfo == null) {
            contentInfo = new ElementContentInfo();
            contentInfo.captions = new ArrayList<ElementContentInfo.VideoInfo>();
            contentInfo.tracks = contentInfo.captions;
        }
        if (contentInfo.captions == null) {
            contentInfo.captions = new ArrayList<ElementContentInfo.VideoInfo>();
        }
        if (contentInfo.tracks == null) {
            contentInfo.tracks = new ArrayList<ElementContentInfo.VideoInfo>();
        }
        // When the episode carries captions, only its list gets the close entry; the content's
        // captions are left as they are.
        if (this.episode != null && this.episode.captions != null) {
            // The close entry is inserted only into a non-empty list, so content without captions
            // shows no subtitle menu. Its label is stored in languageCode and its url is empty, which
            // marks a list that already has one, since setContent runs again on every auth. The
            // episode's own list is changed in place.
            if (this.episode.captions != null && !this.episode.captions.isEmpty()
                    && !TextUtils.isEmpty(this.episode.captions.get(0).url)) {
                final ElementContentInfo.VideoInfo closeSubtitle = new ElementContentInfo.VideoInfo();
                closeSubtitle.languageCode = this.context.getString(R.string.player_close);
                closeSubtitle.url = "";
                this.episode.captions.add(0, closeSubtitle);
            }
        }
        else if (!contentInfo.captions.isEmpty() && !TextUtils.isEmpty(contentInfo.captions.get(0).url)) {
            final ElementContentInfo.VideoInfo closeSubtitle = new ElementContentInfo.VideoInfo();
            closeSubtitle.languageCode = this.context.getString(R.string.player_close);
            closeSubtitle.url = "";
            contentInfo.captions.add(0, closeSubtitle);
        }
        this.content = contentInfo;
    }
    
    /**
     * Call after setContent: loads all three lists in this order before rebuildPanels, which
     * depends on them.
     */
    public final void setDefaults(final ReturnDefaultElement defaultElement) {
        this.defaultElement = defaultElement;
        this.loadAudio();
        this.loadSubtitles();
        this.loadQualities();
        this.rebuildPanels();
    }
    
    /**
     * Hides the whole panel but keeps the menu or sub view state, which show resets.
     */
    public final void hide() {
        this.view.setVisibility(View.GONE);
    }
    
    /**
     * With the top-level grid visible the whole panel is hidden; otherwise, as after a sub view
     * was opened, the grid is refreshed and brought back and the controls are hidden.
     */
    public final void toggleVisibility() {
        if (ViewUtil.isVisible(this.menuGrid)) {
            this.hide();
        }
        else {
            this.refreshMenu();
            ViewUtil.show(this.menuGrid);
            ViewUtil.hide(this.controls);
        }
    }
}
