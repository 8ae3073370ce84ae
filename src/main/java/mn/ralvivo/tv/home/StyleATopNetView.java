/*
 * Tracks whether Wi-Fi and Ethernet are connected, using static flags, and keeps the header's
 * network icons in step. refreshStatus shows or hides each icon layout and moves focus between
 * them. Focus changes swap icon images, a click opens a network settings screen, and D-pad Down
 * sends message 1 to messageHandler. The layouts are static, so setLayoutsFocusable can be called
 * without an instance. They and the icons must be assigned before refreshStatus, the listeners or
 * setLayoutsFocusable run. Wi-Fi broadcasts update only the Wi-Fi flag.
 */
package mn.ralvivo.tv.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.PackageUtil;
import mn.ralvivo.tv.util.ViewUtil;

public class StyleATopNetView extends BroadcastReceiver implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

	private Context context;

	/**
	 * These flags are static and shared, so the latest check from any instance wins.
	 */
	public static boolean wifiConnected = false;
	public static boolean ethernetConnected = false;
	
	/**
	 * Runs refreshRunnable on the thread that created this object.
	 */
	Handler handler = new Handler();
	/**
	 * This gets message 1 when D-pad Down is pressed on a network icon.
	 */
	public Handler messageHandler;
	private ConnectivityManager connectivityManager;
	static View wifiLayout;
	ImageView wifiIcon;
	ImageView ethernetIcon;
	View networkLayout;
	static View ethernetLayout;

	public StyleATopNetView(Context context) {
		this.context = context;
		connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// The flags are valid from construction on, before any view exists.
		refreshNetworkState();
	}

	static void applyTheme(View headView) {
		// Theme 0 uses the default selector and theme 1 the red one. Any other value leaves the
		// background unchanged.
		if (ThemeStyle.theme == 0) {
			headView.setBackgroundResource(R.drawable.atv_home_head_selector);
		} else if (ThemeStyle.theme == 1) {
			headView.setBackgroundResource(R.drawable.atv_home_head_selector_red);
		}
	}

	public static void setLayoutsFocusable(boolean focusable) {
		wifiLayout.setFocusable(focusable);
		ethernetLayout.setFocusable(focusable);
	}

	void refreshNetworkState() {
		checkWifiState();
		checkEthernetState();
	}

	private void checkWifiState() {
		NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = netInfo.getState();
		// Only CONNECTED counts for Wi-Fi, while Ethernet below also accepts CONNECTING.
		if (State.CONNECTED.equals(wifi)) {
			wifiConnected = true;
		} else {
			wifiConnected = false; 
		}
	}

	@SuppressLint("InlinedApi")
	private boolean checkEthernetState() {
		// The flag is cleared first, so any exception while querying leaves Ethernet reported as
		// down.
		ethernetConnected = false;
		try {
			int TYPE_ETHERNET = ConnectivityManager.TYPE_ETHERNET;
			NetworkInfo netInfo = connectivityManager.getNetworkInfo(TYPE_ETHERNET);
			State eth = netInfo.getState();
			if (State.CONNECTED.equals(eth) || State.CONNECTING.equals(eth)) {
				ethernetConnected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Once posted, it rechecks the state, redraws the icons, and posts itself again every 2000 ms.
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			refreshNetworkState();
			refreshStatus();
			handler.postDelayed(refreshRunnable, 2000);
		}

	};

	private boolean errorShown = true;
	
	final void refreshStatus() {
		
		// Three cases. With Ethernet up, the Ethernet icon shows in its normal image. With neither
		// link up, the Ethernet icon shows its error image. With only Wi-Fi up, the Ethernet
		// layout is hidden.
		if (ethernetConnected) {
			ethernetLayout.setVisibility(View.VISIBLE);
			// If either network icon had focus, focus moves to the Ethernet one. With both links
			// up, the Wi-Fi request further down comes last and takes it.
			if(ethernetLayout.hasFocus() || wifiLayout.hasFocus()){
				ViewUtil.requestFocusSafely(ethernetLayout);
				ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_focus);
			} else {
				ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth);
			}
		} else if (!wifiConnected) {
			if (!ethernetConnected) {
				if (ethernetLayout.hasFocus() || wifiLayout.hasFocus()) {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_error_focus);
				} else {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_error);
				}
			}
			ethernetLayout.setVisibility(View.VISIBLE);
			
			if (!errorShown) {
				errorShown = true;
				if (ethernetLayout.hasFocus() || wifiLayout.hasFocus()) {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_error_focus);
				} else {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_error);
				}
			}
			if (ethernetLayout.hasFocus() || wifiLayout.hasFocus()) {
				ViewUtil.requestFocusSafely(ethernetLayout);
			}
			
		} else {
			ethernetLayout.setVisibility(View.GONE);
		}
		// Being cleared once any link is up lets the error branch run again the next time both
		// links are down.
		if (wifiConnected || ethernetConnected) {
			errorShown = false;
		}
		if (wifiConnected) {
			wifiLayout.setVisibility(View.VISIBLE);
			if (wifiLayout.hasFocus() || ethernetLayout.hasFocus()) {
				ViewUtil.requestFocusSafely(wifiLayout);
			}
		} else {
			wifiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// This marks the settings screen as open in the header before launching.
		HomeHeadView.settingOpen = true;
		// A vendor network screen is used if its package is installed; otherwise the platform
		// Android TV settings network screen opens.
		if (PackageUtil.isAppInstalled(context, "com.tellato.settings")) {
			ActivityLauncher.launchComponent(context, "com.tellato.settings",
			        "com.tellato.setting.network.NetWorkSelectActivity");
		} else {
			ActivityLauncher.launchComponent(context, "com.android.tv.settings",
			        "com.android.tv.settings.connectivity.NetworkActivity");
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if (hasFocus) {
			if (id == R.id.status_icon_wifi_layout) {
				wifiIcon.setBackgroundResource(R.mipmap.head_icon_wifi_focus);
			} else if (id == R.id.status_icon_eth_layout) {
				// The Ethernet icon shows the error image whenever neither link is up, with or
				// without focus.
				if (!wifiConnected && !ethernetConnected) {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_error_focus);
				} else {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_focus);
				}
			}
		} else {
			if (id == R.id.status_icon_wifi_layout) {
				wifiIcon.setBackgroundResource(R.mipmap.head_icon_wifi);
			} else if (id == R.id.status_icon_eth_layout) {
				if (wifiConnected || ethernetConnected) {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth);
				} else {
					ethernetIcon.setBackgroundResource(R.mipmap.head_icon_eth_error);
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of D-pad Down is consumed; every other key returns false and passes on.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					messageHandler.sendEmptyMessage(1);
					return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				State state = networkInfo.getState();
				// Only the flag changes here. The icons pick up the new value on the next
				// refreshStatus.
				wifiConnected = state == State.CONNECTED;
			}
		}
	}

}
