/*
 * Shows the activity's scanned Wi-Fi networks, one row per WifiNetworkItem, with the final row
 * labelled as others. Ordinary rows show the SSID, a connection label, and a signal icon chosen by
 * security and signal level; the final row shows only its label. Drawing a connected network whose
 * SSID differs from the activity's selectedSsid also updates selectedSsid and sends the result.
 */
package com.arcsoft.privarex.setting;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.data.WifiNetworkItem;
import com.cmcc.hemuyi.R;

public class WifiListAdapter extends BaseAdapter {

	final ChangeWifiActivity activity;

	public WifiListAdapter(ChangeWifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// wifiList must not be null here.
		return activity.wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, such as -1 or the list size, return null instead of throwing.
		return position <= activity.wifiList.size() - 1 && position >= 0 ? activity.wifiList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// The last entry stands for "others"
	public boolean isLastItem(int position) {
		return position == activity.wifiList.size() - 1;
	}

	@Override
	public View getView(int position, View result, ViewGroup parent) {
		WifiNetworkItem item = (WifiNetworkItem) getItem(position);
		if (item != null) {
			result = activity.getLayoutInflater().inflate(R.layout.wifi_item,
					null);
			TextView nameView = (TextView) result.findViewById(R.id.wifi_item_tv_name);
			String label = isLastItem(position) ? activity
					.getString(R.string.others) : item.getSsid();
			nameView.setText(label);
			if (item.connected) {
				// Runs on every redraw, but the comparison limits sendResult to once per change of
				// connected SSID.
				if (!item.getSsid().equals(activity.selectedSsid)) {
					activity.selectedSsid = item.getSsid();
					activity.sendResult();
				}
				nameView.setTextColor(activity.getResources().getColorStateList(
						R.color.text_menu_detail_style));
			} else {
				nameView.setTextColor(activity.getResources().getColorStateList(
						R.color.text_menu_style));
			}
			if (isLastItem(position)) {
				result.findViewById(R.id.wifi_item_tv_description)
						.setVisibility(View.GONE);
			} else {
				TextView descripView = (TextView) result.findViewById(R.id.wifi_item_tv_description);
				descripView.setText(item.getConnectionLabel());
				// INVISIBLE keeps the row's layout space when the label is empty.
				descripView.setVisibility(TextUtils.isEmpty(item
						.getConnectionLabel()) ? View.INVISIBLE : View.VISIBLE);
			}
			
			if (!isLastItem(position)) {
				ImageView signalStrengthIcon = (ImageView) result.findViewById(R.id.wifi_item_iv_signal_strength);
				// A network counts as secured when it has a non-empty security type.
				boolean isSecured = !TextUtils.isEmpty(item.getSecurityType());
				Bitmap signalStrengthBitmap = activity.getSignalIcon(isSecured, item.signalLevel);
				signalStrengthIcon.setImageBitmap(signalStrengthBitmap);
			}

		} else {
			// A null item yields a null view.
			result = null;
		}

		return result;
	}
}
