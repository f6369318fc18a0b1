/*
 * Backs a list of four Wi-Fi security choices (none, WPA, WPA2, WEP), whose labels come from the
 * owner's context. Each row is inflated from a layout and shows one label in a CheckedTextView.
 */
package com.arcsoft.privarex.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cmcc.hemuyi.R;

class SecurityTypeAdapter extends BaseAdapter {
    /**
     * Supplies the context used both for the labels and for inflating rows.
     */
    final WifiSetupHelper owner;
    public final String[] securityLabels;

    SecurityTypeAdapter(WifiSetupHelper owner) {
        this.owner = owner;
        // labels need the owner's context, so they are built after it is set
        securityLabels = new String[] { owner.context.getString(R.string.wifi_security_none),
                owner.context.getString(R.string.wifi_security_wpa),
                owner.context.getString(R.string.wifi_security_wpa2),
                owner.context.getString(R.string.wifi_security_wep) };
    }

    @Override
    public int getCount() {
        return securityLabels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer; getSecurityLabel gives the text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Valid positions run from 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public String getSecurityLabel(int position) {
        return securityLabels[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view passed in is ignored.
        view = LayoutInflater.from(owner.context).inflate(
                R.layout.camera_setting_video_quality_list_item, null);
        CheckedTextView itemText = (CheckedTextView) view.findViewById(R.id.video_quality_tv_title);
        itemText.setText(securityLabels[position]);
        return view;
    }
}
