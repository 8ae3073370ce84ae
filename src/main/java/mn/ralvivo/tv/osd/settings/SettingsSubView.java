/*
 * Base for the settings panels: inflates the shared sub-settings layout, finds its vertical grid
 * and keeps the context, handler and response for subclasses, which fill adapter and bind it to
 * gridView. The listener methods here do nothing.
 */
package mn.ralvivo.tv.osd.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.view.ATVVerticalGridView;

@SuppressLint("InflateParams")
public abstract class SettingsSubView implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
	
	protected Context context;
	protected View rootView;
	protected Handler handler;
	protected ReturnDefaultElement response;
	
	protected ATVVerticalGridView gridView;
	protected SettingsAdapter adapter;
	
	public SettingsSubView(Context context, Handler handler, ReturnDefaultElement response) {
		this.context = context;
		this.handler = handler;
		this.response = response;
		
		// With a null parent, the root's layout attributes from the XML are not turned into layout
		// parameters.
		this.rootView = LayoutInflater.from(this.context).inflate(R.layout.osd_settings_sub_layout, null);
		
		gridView = (ATVVerticalGridView) rootView.findViewById(R.id.osd_settings_content);
		// The grid takes focus only when no row wants it, so focusing the grid passes focus to a
		// row.
		gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
	
	public abstract View getView();
	
	public abstract void focusContent();

	@Override
	public void onFocusChange(View view, boolean hasFocus) { }

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onClick(View view) { }
}
