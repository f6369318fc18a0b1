/*
 * Binds a scanned network to the connect dialog's views and checks what the user typed. The
 * constructor fills the signal and security texts and shows the name field only for an item
 * without an ssid. Callers then lock input, check isSsidEmpty and isPasswordValid, and take
 * getWifiItem and getPassword to connect.
 */
package com.arcsoft.privarex.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.privarex.data.WifiNetworkItem;
import com.cmcc.hemuyi.R;

/**
 * The form of the Wi-Fi connect dialog: the network's signal and security, its name (typed in when
 * the item has none) and its password; an open network needs no password, a WPA one at least 8 characters.
 */
public class WifiConnectView {
	private final WifiNetworkItem item;
	private final EditText ssidEdit;
	private final EditText passwordEdit;
	/**
	 * True when the item reports a security type; resetSecurity clears it so that any password
	 * passes.
	 */
	private boolean secured;

	public WifiConnectView(Context context, View view, WifiNetworkItem item) {
		this.item = item;
		ssidEdit = (EditText) view.findViewById(R.id.wifi_dlg_et_ssid);
		passwordEdit = (EditText) view.findViewById(R.id.wifi_dlg_et_password);
		secured = !TextUtils.isEmpty(item.getSecurityType());
		ssidEdit.setText(item.getSsid());
		ssidEdit.setVisibility(TextUtils.isEmpty(item.getSsid()) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.wifi_dlg_tv_signal)).setText(item.getSignalText());
		((TextView) view.findViewById(R.id.wifi_dlg_tv_security)).setText(item.getSecurityType());
	}

	public void showConnectedState(boolean connected) {
		passwordEdit.setVisibility(connected ? View.GONE : View.VISIBLE);
	}

	public void setInputLocked(boolean locked) {
		ssidEdit.setEnabled(!locked);
		passwordEdit.setEnabled(!locked);
	}

	/** A network typed in by hand: its security is unknown, so a password is taken as given. */
	public void resetSecurity() {
		secured = false;
	}

	public void focusInput() {
		(ssidEdit.getVisibility() == View.VISIBLE ? ssidEdit : passwordEdit).requestFocus();
	}

	public boolean isSsidEmpty() {
		return TextUtils.isEmpty(ssidEdit.getText().toString().trim());
	}

	public boolean isPasswordValid() {
		// With secured set, a 7-character password fails and an 8-character one passes; an open
		// network passes even with an empty password.
		return !secured || getPassword().length() >= 8;
	}

	public String getPassword() {
		return passwordEdit.getText().toString();
	}

	public WifiNetworkItem getWifiItem() {
		// Writes the typed, trimmed name into the item itself, so the caller gets the same object
		// back with its ssid filled in.
		if (TextUtils.isEmpty(item.getSsid())) {
			item.ssid = ssidEdit.getText().toString().trim();
		}
		return item;
	}
}
