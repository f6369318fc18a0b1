/*
 * Backs the hub list in AddDeviceSelectHubFragment. setDevices copies a new list into the
 * adapter's own storage and notifies the list view. getView draws each hub's name in grey with a
 * dimmed icon when its online value is "0", and in black with the normal icon otherwise, choosing
 * the icon set by device type id.
 */
package com.cmcc.hemuyi.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.ArrayList;
import java.util.List;

class HubListAdapter extends BaseAdapter {

  /**
   * The owning fragment, used for its context and resources. getView's argument is also named
   * parent, so getView reaches the fragment through this.parent.
   */
  final AddDeviceSelectHubFragment parent;

  private List<AndLinkDeviceInfo> devices = new ArrayList<>();

  HubListAdapter(AddDeviceSelectHubFragment parent) {
    this.parent = parent;
  }

  @Override
  public Object getItem(int position) {
    return getDevice(position);
  }

  /**
   * Replaces the contents rather than keeping the caller's list, so later changes to that list do
   * not appear until setDevices runs again. A null argument leaves the list empty.
   */
  public void setDevices(List<AndLinkDeviceInfo> devices) {
    synchronized (this.devices) {
      this.devices.clear();

      if (devices != null) {
        this.devices.addAll(devices);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return devices.size();
  }

  public AndLinkDeviceInfo getDevice(int position) {
    return devices.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are reassigned whenever the list is replaced.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = null;
    // A row passed in as convertView is reused. A new row is inflated without being attached,
    // because the list view adds it itself.
    if (convertView == null) {
      v = LayoutInflater.from(this.parent.appContext).inflate(R.layout.item_select_hub_list, parent, false);
    } else {
      v = convertView;
    }
    TextView tv = (TextView) v.findViewById(R.id.item_hub_name);
    AndLinkDeviceInfo deviceInfo = getDevice(position);
    if (tv != null) {
      tv.setText(deviceInfo.getDeviceName());
    }
    if (deviceInfo.getOnline().equalsIgnoreCase("0")) {
      tv.setTextColor(this.parent.getResources().getColor(R.color.clr_grey_18));
      // One specific device type id gets its own icon in both online states, and every other hub
      // gets the gateway icon.
      if ("d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(getDevice(position).getDeviceTypeId())) {
        tv.setCompoundDrawablesWithIntrinsicBounds(this.parent.getResources().getDrawable(R.drawable.home_c21_d), null, null, null);
      } else {
        tv.setCompoundDrawablesWithIntrinsicBounds(this.parent.getResources().getDrawable(R.drawable.home_lvmi_gateway_d), null, null, null);
      }
    } else {
      tv.setTextColor(this.parent.getResources().getColor(R.color.clr_black));
      if ("d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(getDevice(position).getDeviceTypeId())) {
        tv.setCompoundDrawablesWithIntrinsicBounds(this.parent.getResources().getDrawable(R.drawable.home_c21_n), null, null, null);
      } else {
        tv.setCompoundDrawablesWithIntrinsicBounds(this.parent.getResources().getDrawable(R.drawable.home_lvmi_gateway_n), null, null, null);
      }
    }
    return v;
  }
}
