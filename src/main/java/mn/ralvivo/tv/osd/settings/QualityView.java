/*
 * Shows each ElementPlayInfo by its quality name and reports the pick to the parent handler.
 * setQualities copies the list and the index to mark, populate builds the adapter from them, and
 * focusContent puts focus on that marked row. On a 12296 message the chosen row is remembered in
 * selectedIndex and its entry is sent as obj with what 12290.
 */
package mn.ralvivo.tv.osd.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.util.ViewUtil;

public final class QualityView extends SettingsSubView {

	private ArrayList<ElementPlayInfo> qualities;
	private int selectedIndex = 0;
	
	public QualityView(Context context, Handler handler,
			ReturnDefaultElement response) {
		super(context, handler, response);
	}

	@Override
	public View getView() {
		return rootView;
	}
	
	public final void setQualities(ArrayList<ElementPlayInfo> qualities, int selectedIndex) {
		if(this.qualities == null) {
			this.qualities = new ArrayList<ElementPlayInfo>();
		}
		this.selectedIndex = selectedIndex;
		this.qualities.clear();
		this.qualities.addAll(qualities);
	}
	
	public final void focusContent() {
		// Waits 100 ms so the grid can lay out its rows; if no child exists at selectedIndex yet,
		// the grid itself takes focus.
		gridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				View view = gridView.getChildAt(selectedIndex);
				if(view != null) {
					ViewUtil.requestFocusSafely(view);
				}else {
					ViewUtil.requestFocusSafely(gridView);
				}
			}
		}, 100);
	}
	
	public final void populate() {
		ArrayList<String> qualities = new ArrayList<String>();
		
		for(int i = 0; i < this.qualities.size(); i++) {
			ElementPlayInfo info = this.qualities.get(i);
			qualities.add(info.qualityName);
		}
		
		adapter = new SettingsAdapter(context, qualities, selectionHandler, selectedIndex);
		gridView.setAdapter(adapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler selectionHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Item selected in the adapter
            if(msg.what == 12296) {
            	// Saved so a later focusContent moves focus to the newly chosen row.
            	selectedIndex = msg.arg1;
            	ElementPlayInfo info = qualities.get(selectedIndex);
            	
            	// Send message to OSD model
            	Message message = new Message();
            	message.obj = info;
            	message.what = 12290;
            	
            	handler.sendMessage(message);
            }
        }
    };
}
