/*
 * Lists the description of each VideoInfo source in the settings grid and passes the chosen source
 * to the parent handler. setSources must run before populate, which builds the adapter. A 12296
 * message from the adapter carries the row in arg1, and that source is sent as obj with what
 * 12297.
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

public final class SourceView extends SettingsSubView {

	private ArrayList<VideoInfo> sources;
	
	public SourceView(Context context, Handler handler,
			ReturnDefaultElement response) {
		super(context, handler, response);
	}

	@Override
	public View getView() {
		return rootView;
	}
	
	public final void setSources(ArrayList<VideoInfo> sources) {
		// Made on first call, then cleared and refilled so each call replaces earlier sources.
		if(this.sources == null) {
			this.sources = new ArrayList<ElementContentInfo.VideoInfo>();
		}
		this.sources.clear();
		this.sources.addAll(sources);
	}
	
	public final void focusContent() {
		ViewUtil.requestFocusSafely(gridView);
	}
	
	public final void populate() {
		ArrayList<String> sources = new ArrayList<String>();
		
		for(int i = 0; i < this.sources.size(); i++) {
			VideoInfo info = this.sources.get(i);
			sources.add(info.description);
		}
		
		// Row 0 is marked on every populate.
		adapter = new SettingsAdapter(context, sources, selectionHandler, 0);
		gridView.setAdapter(adapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler selectionHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Item selected in the adapter
            if(msg.what == 12296) {
            	int index = msg.arg1;
            	VideoInfo info = sources.get(index);
            	
            	// Send message to OSD model
            	Message message = new Message();
            	message.obj = info;
            	message.what = 12297;
            	
            	handler.sendMessage(message);
            }
        }
    };
    
    /**
     * Reads the adapter's current selection; -1 means populate has not run yet.
     */
    public final int selectedIndex() {
    	if(adapter != null) {
    		return adapter.selectedIndex;
    	}
    	
    	return (-1);
    }
}
