package mn.ralvivo.tv.settings.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaBase;
import com.tellato.xmedia.elements.ElementQualityInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.osd.settings.ScaleView;
import mn.ralvivo.tv.player.SettingsDialog;
import mn.ralvivo.tv.player.SharedSettings;

/**
 * Default quality and screen scale for the players. The page is a quality title followed by Auto
 * and the server's quality names, then a scale title followed by the four scale modes. Auto stores
 * an empty default quality, which lets the stream's own default win.
 */
public final class VideoSettings extends SettingsMenu {

    private static final int[] SCALES = {R.string.osd_setting_scale_full, R.string.osd_setting_scale_best,
            R.string.osd_setting_scale_169, R.string.osd_setting_scale_43};

    private ArrayList<String> qualities = new ArrayList<>();

    public VideoSettings(Context context, Listener listener) {
        super(context, listener);
        new QualityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public List<SettingsDialog.SettingsItem> getItems() {
        List<SettingsDialog.SettingsItem> items = new ArrayList<>();
        // Title rows have no targetType, so a click on them reaches no page.
        SettingsDialog.SettingsItem title = new SettingsDialog.SettingsItem();
        title.title = context.getString(R.string.player_definitions);
        items.add(title);
        String quality = SharedSettings.getDefaultQuality();
        items.add(option(context.getString(R.string.osd_setting_quality_auto), quality.isEmpty()));
        for (String name : qualities) {
            items.add(option(name, name.equals(quality)));
        }

        title = new SettingsDialog.SettingsItem();
        title.title = context.getString(R.string.player_screen_scale);
        items.add(title);
        int scale = SharedSettings.getScale();
        for (int name : SCALES) {
            String scaleName = context.getString(name);
            items.add(option(scaleName, ScaleView.getScaleMode(context, scaleName) == scale));
        }
        return items;
    }

    private SettingsDialog.SettingsItem option(String name, boolean selected) {
        SettingsDialog.SettingsItem item = new SettingsDialog.SettingsItem();
        item.title = name;
        item.targetType = VideoSettings.class;
        item.indented = true;
        item.selected = selected;
        return item;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings_video);
    }

    @Override
    public void onItemClick(View view, SettingsDialog.SettingsItem item) {
        // Rows are told apart by their names, so a quality list that arrives while the page is
        // shown does not shift them.
        for (int name : SCALES) {
            if (context.getString(name).equals(item.title)) {
                SharedSettings.setScale(ScaleView.getScaleMode(context, item.title));
                listener.openPage(VideoSettings.class);
                return;
            }
        }
        boolean auto = item.title.equals(context.getString(R.string.osd_setting_quality_auto));
        SharedSettings.setDefaultQuality(auto ? "" : item.title);
        listener.openPage(VideoSettings.class);
    }

    final class QualityTask extends AsyncTask<Object, Object, ReturnDefaultElement> {

        @Override
        protected ReturnDefaultElement doInBackground(Object... objects) {
            return new APIXMediaBase().getSysQualitys();
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement result) {
            if (result != null && result.resultCode == 0 && result.qualitys != null) {
                qualities.clear();
                for (ElementQualityInfo info : result.qualitys) {
                    qualities.add(info.qualityName);
                }
                listener.openPage(VideoSettings.class);
            }
        }
    }
}
