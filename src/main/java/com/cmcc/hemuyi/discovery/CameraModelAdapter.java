/*
 * Backs the model grid with one CameraModel for each type from
 * DeviceModelUtils.getSupportedTypes(), kept in that order. The list is built once in the
 * constructor and never changes. Each call to getView inflates a new item view.
 */
package com.cmcc.hemuyi.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.discovery.DeviceModelUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

/**
 * Camera list data-adapter of GridView.
 */
class CameraModelAdapter extends BaseAdapter {

	final AddCameraSelectModelFragment fragment;
	
	/**
	 * The capacity of 5 is only a starting size; the list grows to as many types as are supported.
	 */
	private ArrayList<CameraModel> models = new ArrayList<CameraModel>(5);
	
	
	/**
	 * An empty type array gives an empty grid; an unknown type makes the CameraModel constructor
	 * throw.
	 */
	CameraModelAdapter(AddCameraSelectModelFragment fragment) {
		this.fragment = fragment;
		int[] types = DeviceModelUtils.getSupportedTypes();
		for(int i : types) {
			models.add(new CameraModel(fragment, i));
		}
	}
	
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the list never changes after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is ignored, so every call inflates a fresh item.
		return createItemView(position);
	}
	
	private View createItemView(int position) {
		CameraModel model = models.get(position);
		View convertView = LayoutInflater.from(fragment.context).inflate(R.layout.add_camera_camera_model_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.camera_model_tv_name);
		ImageView iv = (ImageView) convertView.findViewById(R.id.camera_model_iv_image);
		tv.setText(model.name);
		iv.setImageResource(model.iconRes);
		// For example, position 1 ends with padding (0, 0, 0, bottom) while position 0 keeps the
		// layout's padding.
		if(position % 2 != 0) {  // odd items keep only the bottom padding
			convertView.setPadding(0, 0, 0, convertView.getPaddingBottom());
		}
		
		return convertView;
	}
	
	
	
	
}
