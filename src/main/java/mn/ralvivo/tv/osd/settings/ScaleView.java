/*
 * Offers four picture scale modes, full, best, 16:9 and 4:3, as rows built from string resources
 * and reports the chosen mode to the parent handler. populate rebuilds the names, marks the row
 * whose mode matches the one saved in SharedSettings, and binds a SettingsAdapter. getScaleMode
 * turns a row name back into the mode number that is sent, boxed, as obj with what 12289 when a
 * 12296 message arrives.
 */
package mn.ralvivo.tv.osd.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ViewUtil;

public final class ScaleView extends SettingsSubView {
	
	private ArrayList<String> scaleNames;
	private int selectedIndex = 0;
	
	public ScaleView(Context context, Handler handler, ReturnDefaultElement response) {
		super(context, handler, response);
	}
	
	@Override
	public View getView() {
		return rootView;
	}

	@SuppressLint("HandlerLeak")
	private Handler selectionHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Item selected in the adapter
            if(msg.what == 12296) {
            	selectedIndex = msg.arg1;
            	String scaleName = scaleNames.get(selectedIndex);
            	int scale = ScaleView.getScaleMode(context, scaleName);
            	
            	// Send message to OSD model
            	Message message = new Message();
            	message.obj = scale;
            	message.what = 12289;
            	
            	handler.sendMessage(message);
            }
        }
    };
	
	/** Calculate scale mode for given string name */
	public static int getScaleMode(Context context, String scaleName) {
		// Names compare against strings from the current context, so text matching none of the
		// four falls through to 0, the same as full.
		if(scaleName.equals(context.getString(R.string.osd_setting_scale_full))) {
			return 0;
		}else if(scaleName.equals(context.getString(R.string.osd_setting_scale_169))) {
			return 2;
		}else if(scaleName.equals(context.getString(R.string.osd_setting_scale_43))) {
			return 3;
		}else if(scaleName.equals(context.getString(R.string.osd_setting_scale_best))) {
			return 1;
		}
		
		return 0;
	}
	
	/** Requests focus on the content grid */
	public final void focusContent() {
		ViewUtil.requestFocusSafely(gridView);
	}
	
	/** Fills the list with the scale options and binds the adapter */
	public final void populate() {
		// Reset first so a saved mode with no matching row leaves row 0 marked.
		selectedIndex = 0;
		
		if(scaleNames == null) {
			scaleNames = new ArrayList<String>();
		}
		scaleNames.clear();
		// This order gives rows 0 to 3 the modes 0, 1, 2 and 3 from getScaleMode.
		scaleNames.add(context.getString(R.string.osd_setting_scale_full));
		scaleNames.add(context.getString(R.string.osd_setting_scale_best));
		scaleNames.add(context.getString(R.string.osd_setting_scale_169));
		scaleNames.add(context.getString(R.string.osd_setting_scale_43));
		
		// Currently stored scale mode
		int scale = SharedSettings.getInstance().getScale();
		
		// Find the index of that scale's name
		for(int i = 0; i < scaleNames.size(); i++) {
			String name = scaleNames.get(i);
			int index = ScaleView.getScaleMode(context, name);
			// E.g. a saved mode of 2 fails at rows 0 and 1 and matches the 16:9 row at i = 2, so
			// row 2 is marked.
			if(index == scale) {
				selectedIndex = i;
				break;
			}
		}
		
		ArrayList<String> scales = new ArrayList<String>();
		
		for(int i = 0; i < this.scaleNames.size(); i++) {
			String scaleName = this.scaleNames.get(i);
			scales.add(scaleName);
		}
		
		adapter = new SettingsAdapter(context, scales, selectionHandler, selectedIndex);
		gridView.setAdapter(adapter);
	}
	
	/** Return currently selected scale */
	public final String selectedScale() {
		// Needs populate to have filled scaleNames first.
		return scaleNames.get(selectedIndex);
	}
}
