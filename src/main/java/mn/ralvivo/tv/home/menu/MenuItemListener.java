/*
 * Forwards item view events to the handlers HomeNavigator assigns. Focus gain goes to
 * focusHandler.onItemClick, focus loss to onItemFocus, and key-downs to keyHandler after repeats
 * are throttled. Clicks are not forwarded.
 */
package mn.ralvivo.tv.home.menu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import mn.ralvivo.tv.callback.EmptyTag;
import mn.ralvivo.tv.callback.ItemListener;
import mn.ralvivo.tv.callback.KeyCallback;

/**
 * Click, focus and key listener for navigation items. Can be shared among views.
 */
public final class MenuItemListener implements 
		View.OnClickListener, 
		View.OnFocusChangeListener, 
		View.OnKeyListener {
	EmptyTag clickHandler;
	ItemListener focusHandler;
	KeyCallback keyHandler;
	Context context;
	private long lastKeyTime;

	public MenuItemListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (clickHandler != null) {
			@SuppressWarnings("unused")
			int id = v.getId();
		}
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (focusHandler != null)
				focusHandler.onItemClick(v.getId(), v);
		} else {
			if (focusHandler != null)
				focusHandler.onItemFocus(v.getId(), v);
		}
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Key-up events are left to default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return false;
		}

		// Throttle repeated key events.
		if (event.getRepeatCount() != 0) {
			// Only repeats are throttled, and lastKeyTime is shared by every view using this
			// listener. With repeats at 1000, 1050 and 1450 ms after an accepted 0, 1000 passes,
			// 1050 is consumed and 1450 passes.
			long eventTime = event.getEventTime();
			if (eventTime - lastKeyTime < 400)
				return true;
			else
				lastKeyTime = eventTime;
		}
		// keyHandler must be set before keys arrive, since there is no null check.
		return keyHandler.onKeyEvent(view, keyCode);
	}
}
