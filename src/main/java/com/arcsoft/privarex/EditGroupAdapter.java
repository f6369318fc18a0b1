/*
 * Lists the activity's device groups, labelled by getGroupId. While the activity's delete mode is
 * on, it highlights the row whose group id equals that of selectedGroup. Rows are read from the
 * activity's groups list on every call, so the activity owns the data and changes appear only
 * after the list redraws.
 */
package com.arcsoft.privarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.data.DeviceGroup;
import com.cmcc.hemuyi.R;

class EditGroupAdapter extends BaseAdapter
{
    final CameraGroupActivity activity;

    EditGroupAdapter(CameraGroupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public int getCount() {
        return this.activity.groups.size();
    }

    public DeviceGroup getGroup(int position) {
        return this.activity.groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused.
        View view = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.edit_group_list_item, parent, false);
        ((TextView)view.findViewById(R.id.edit_tv_group_name)).setText(getGroup(position).getGroupId());
        // Outside delete mode no background is set, so the layout's own background shows.
        if (this.activity.deleteModeActive)
        {
            if (this.activity.selectedGroup == null) {
                view.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
            }else if (this.activity.selectedGroup.getGroupId().equals(getGroup(position).getGroupId())) {
                view.setBackgroundColor(this.activity.getResources().getColor(R.color.group_bg_delete));
            } else {
                view.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
            }
        }
        return view;
    }
}
