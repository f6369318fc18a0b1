/*
 * Renders the fragment's devices list as rows, each with a type name, a MAC and a connect button.
 * Count and items are read live from SensorDiscoveryFragment.devices with no copy kept, so
 * notifyDataSetChanged must follow every change to that list. Tapping connect shows a connecting
 * message and hands the row's device to bindDevice.
 */
package com.cmcc.hemuyi.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

class SensorListAdapter extends BaseAdapter
{
	final SensorDiscoveryFragment fragment;

	SensorListAdapter(SensorDiscoveryFragment f)
	{
		fragment = f;
	}

	@Override
	public Object getItem(int position)
	{
		return getDevice(position);
	}

	@Override
	public int getCount()
	{
		return fragment.devices.size();
	}

	public AndLinkDeviceInfo getDevice(int position)
	{
		return fragment.devices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view;

		if (convertView == null)
		{
			view = LayoutInflater.from(fragment.appContext).inflate(R.layout.layout_sensor_list_item, parent, false);
		} else
		{
			view = convertView;
		}

		TextView tvName = (TextView) view.findViewById(R.id.sensor_item_tv_name);
		TextView tvMac = (TextView) view.findViewById(R.id.sensor_item_tv_mac);
		View btnConnect = view.findViewById(R.id.sensor_list_btn_connect);

		// Rows are recycled, so both texts and the click listener are reset for every position.
		tvName.setText(getDevice(position).getDeviceTypeName());
		tvMac.setText("MAC: " + getDevice(position).getMac());

		btnConnect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fragment.showTipMessage("connecting");
				fragment.showMessage("connecting");
				// The device is looked up by position at tap time, not when the row was drawn. If
				// the list changed in between, the device now at that position is bound.
				fragment.bindDevice(getDevice(position));
			}
		});

		return view;
	}
}
