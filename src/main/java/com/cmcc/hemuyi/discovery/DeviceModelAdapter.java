/*
 * Supplies the add-device grid with one cell per DeviceModel and one sticky header per category.
 * The constructor builds the model list once from a fixed list of type codes. When the sensor
 * config flag is on, that list is widened with a gateway and sensors. After that, getView and
 * getHeaderView read names, icons and header text by position, and getHeaderId returns each
 * model's category so that neighbouring entries of equal category share a header.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.adapter.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

class DeviceModelAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter
{
	/**
	 * Filled only in the constructor and never changed afterwards, so getCount stays fixed for the
	 * adapter's lifetime.
	 */
	private List<DeviceModel> models = new ArrayList<DeviceModel>();

	private LayoutInflater inflater;

	AddDeviceSelectModelFragment owner;

	@Override
	public Object getItem(int position)
	{
		return getModel(position);
	}

	public DeviceModelAdapter(AddDeviceSelectModelFragment p_owner, Context context)
	{
		super();

		this.owner = p_owner;

		inflater = LayoutInflater.from(context);

		// The order here is the display order. Entries of one category are kept together, so each
		// header id appears as a single run.
		int[] array = new int[] { //
		0, 1, 2, 4, 5, 8, 7, // camera
		};
		// With sensors enabled the list grows from 7 to 13 entries: 7 cameras, gateway 103 and 5
		// sensors.
		if (AppConfig.sensorEnabled)
		{
			array = new int[] { //
			0, 1, 2, 4, 5, 8, 7, // camera
					103, // gateway
					1001, 1004, 1002, 1011, 1013 // sensors
			};
		}

		for (int model : array)
		{
			models.add(new DeviceModel(owner, model));
		}
	}

	@Override
	public long getHeaderId(int position)
	{
		return models.get(position).getCategory();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.add_device_grid_item_header, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.add_device_grid_item_tv_header);
		tv.setText(getModel(position).getHeader());

		return convertView;
	}

	@Override
	public int getCount()
	{
		return models.size();
	}

	public DeviceModel getModel(int position)
	{
		return models.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled cells are reused as they are, and the text and icon are overwritten for every
		// position so no stale content stays visible.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.add_device_grid_item_new, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.add_device_grid_item_tv_name);
		ImageView iv = (ImageView) convertView.findViewById(R.id.add_device_grid_item_iv_icon);
		DeviceModel model = getModel(position);
		tv.setText(model.getName());
		// The icon is loaded through the owning fragment's resources, so the fragment must be
		// attached while cells are drawn.
		Drawable d = owner.getResources().getDrawable(model.getIconRes());
		iv.setImageDrawable(d);

		return convertView;
	}
}
