/*
 * Backs a group picker whose row 0 is an extra "all cameras" entry, while rows 1..n map to
 * owner.groupList shifted by one. getCount adds one for that row. getGroupAt, getGroupName,
 * getGroupId and getView each test position 0 before indexing the list.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.data.DeviceGroup;
import com.cmcc.hemuyi.R;

class GroupAdapter extends BaseAdapter {
    final HomePageFragment owner;

    GroupAdapter(HomePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int position) {
        return getGroupAt(position);
    }

    @Override
    public int getCount() {
        return this.owner.groupList.size() + 1;
    }

    public DeviceGroup getGroupAt(int position) {
        // Position 0 returns null, so callers must handle position 0 before calling methods on the
        // result. Position 3 maps to groupList.get(2).
        return position == 0 ? null : this.owner.groupList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public String getGroupName(int position) {
        // Row 0 gives the localized all-cameras string; other rows give getGroupId, the same text
        // getView displays.
        return position == 0 ? this.owner.getString(R.string.hemu_group_dialog_all_camera) : getGroupAt(position).getGroupId();
    }

    public String getGroupId(int position) {
        // An empty id stands for "all cameras". A DeviceGroup keeps its name in groupId and the
        // cloud's id in groupName (CameraGroupDao, CameraGroupManager).
        return position == 0 ? "" : getGroupAt(position).getGroupName();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A fresh row is inflated on every call, and the passed-in itemView is replaced rather
        // than recycled.
        itemView = LayoutInflater.from(this.owner.mActivity.getApplicationContext()).inflate(R.layout.group_dialog_item, parent, false);
        TextView groupName = (TextView) itemView.findViewById(R.id.dialog_tv_group_name);
        if (position == 0) {
            groupName.setText(R.string.hemu_group_dialog_all_camera);
        } else {
            groupName.setText(getGroupAt(position).getGroupId());
        }
        return itemView;
    }
}
