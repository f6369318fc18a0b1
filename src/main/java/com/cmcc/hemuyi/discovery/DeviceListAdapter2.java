/*
 * Draws DeviceConnectingFragment's registerStatusList as list rows. It reads the list and
 * countdown straight from the fragment, so rows change only when the fragment calls
 * notifyDataSetChanged. Each row shows the MAC, a phone or wait-to-bind line chosen by
 * registration state, and for unbound devices the countdown or a registering text.
 */
package com.cmcc.hemuyi.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.bean.AndLinkDeviceRegisterStatus;

class DeviceListAdapter2 extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return getStatus(position);
    }

    final DeviceConnectingFragment owner;

    DeviceListAdapter2(DeviceConnectingFragment addDeviceConnectingFragment) {
        owner = addDeviceConnectingFragment;
    }

    @Override
    public int getCount() {
        return owner.registerStatusList.size();
    }

    public AndLinkDeviceRegisterStatus getStatus(int index) {
        return owner.registerStatusList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // A new row is inflated only when ListView has no recycled view. The row is not
            // attached, because ListView adds it itself.
            view = LayoutInflater.from(owner.hostActivity).inflate(R.layout.item_local_device_list, parent, false);
        }
        AndLinkDeviceRegisterStatus status = owner.registerStatusList.get(index);
        ((TextView)view.findViewById(R.id.local_device_mac)).setText(String.format(owner.getString(R.string.local_device_mac), status.getMac()));
        // Bound rows show the phone number through a format string, unbound rows show the
        // wait-bind text, and any other state shows getPhoneNum as it is.
        if(status.isRegistered() == AndLinkDeviceRegisterStatus.REGISTERED_TO_SERVER){
            ((TextView)view.findViewById(R.id.local_device_phoneNo)).setText(String.format(owner.getString(R.string.local_device_phone_number), status.getPhoneNum()));
        } else if(status.isRegistered() == AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER){
            ((TextView)view.findViewById(R.id.local_device_phoneNo)).setText(owner.getString(R.string.local_device_wait_bind));
        } else {
            ((TextView)view.findViewById(R.id.local_device_phoneNo)).setText(status.getPhoneNum());
        }
        
        TextView timer = ((TextView)view.findViewById(R.id.tv_timer_to_reg));
        
        // Every unbound row shows the same shared countdown. At 0 the registering text replaces
        // the number.
        if(status.isRegistered() == AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER){
            timer.setVisibility(View.VISIBLE);
            timer.setText(owner.getString(R.string.bound_tip_timer, owner.countdown));
            Logger.debug("AddDeviceConnectingFragment", "set text:" + owner.getString(R.string.bound_tip_timer, owner.countdown));
            if (owner.countdown == 0) {
                timer.setText(owner.getString(R.string.is_registering));
            }
        } else {
            timer.setVisibility(View.GONE);
        }

        return view;
    }
}
