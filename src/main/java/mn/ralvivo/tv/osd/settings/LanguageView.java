/*
 * Lists the language code of each VideoInfo in the shared settings grid and passes the chosen
 * entry upward. setLanguages must run before populate, which reads the copied list to build a
 * SettingsAdapter. A 12296 message from the adapter carries the row in arg1; the entry at that row
 * is sent to the parent handler as obj with what 12304.
 */
package mn.ralvivo.tv.osd.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementContentInfo.VideoInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.util.ViewUtil;

public final class LanguageView extends SettingsSubView {

	private ArrayList<VideoInfo> languages;
	
	public LanguageView(Context context, Handler handler,
			ReturnDefaultElement response) {
		super(context, handler, response);
	}

	@Override
	public View getView() {
		return rootView;
	}
	
	public final void setLanguages(ArrayList<VideoInfo> languages) {
		// The list is made on first call and then cleared and refilled, so each call replaces the
		// previous entries.
		if(this.languages == null) {
			this.languages = new ArrayList<ElementContentInfo.VideoInfo>();
		}
		this.languages.clear();
		this.languages.addAll(languages);
	}
	
	public final void focusContent() {
		ViewUtil.requestFocusSafely(gridView);
	}
	
	public final void populate() {
		ArrayList<String> languages = new ArrayList<String>();
		
		for(int i = 0; i < this.languages.size(); i++) {
			VideoInfo info = this.languages.get(i);
			languages.add(info.languageCode);
		}
		
		// Row 0 is marked selected on every populate.
		adapter = new SettingsAdapter(context, languages, selectionHandler, 0);
		gridView.setAdapter(adapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler selectionHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Item selected in the adapter
            if(msg.what == 12296) {
            	int index = msg.arg1;
            	VideoInfo info = languages.get(index);
            	
            	// Send message to OSD model
            	Message message = new Message();
            	message.obj = info;
            	message.what = 12304;
            	
            	handler.sendMessage(message);
            }
        }
    };
}
