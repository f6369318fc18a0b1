/*
 * Lists device groups for a picker. Position 0 is an extra "all cameras" entry, and positions from
 * 1 on map to activity.groups shifted by one, so three groups give a count of four.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.data.DeviceGroup;
import com.cmcc.hemuyi.R;

class GroupSelectAdapter extends BaseAdapter
{

	final DrawerMainActivity activity;
	GroupSelectAdapter(DrawerMainActivity activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	public Object getItem(int position)
	{
		return getGroup(position);
	}

	@Override
	public int getCount()
	{
		return activity.groups.size() + 1;
	}

	public DeviceGroup getGroup(int position)
	{
		// Position 0 has no DeviceGroup behind it, so callers must handle null here.
		if (position == 0)
		{
			return null;
		}
		
		return activity.groups.get(position - 1);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	public String getGroupName(int position)
	{
		if(position == 0)
			return activity.getString(R.string.hemu_group_dialog_all_camera);
		else 
			return getGroup(position).getGroupId();
	}
	public String getGroupId(int position)
	{
		if(position == 0)
			return "";
		else 
			return getGroup(position).getGroupName();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Context _activity = activity.getApplicationContext();
		
		// Each call inflates a new row against the parent without attaching it, so convertView is
		// not reused.
		View _group_view= LayoutInflater.from(_activity).inflate(R.layout.group_dialog_item,parent,false);
		TextView _tv_group = (TextView)_group_view.findViewById(R.id.dialog_tv_group_name);
		if(position == 0)
			_tv_group.setText(R.string.hemu_group_dialog_all_camera);
		else 
			_tv_group.setText(getGroup(position).getGroupId());
		
		return _group_view;
	}
}
